/*
 * Holds one turn's planets and fleets, parsed from the text protocol, and plans fleet orders
 * against them. planetsToAttack stores a map of spare ships per owned planet and drops neutral
 * planets whose growth is below average. It then ranks the targets by value and runs the rescue
 * pass before the attack pass. Every chosen order goes through addAttack, which takes the ships
 * out of the spare map and appends an Attack, so earlier passes get first use of the ships. The
 * rest gives owner-filtered views, distances, protocol output and a file log.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PlanetWars {

    public static final int MINIMUM_PLANET_SIZE = 1;

    private List<Planet> planets;
    private List<Fleet> fleets;

    /**
     * Orders planned so far; nothing shown clears this list, so it only holds one turn's plan
     * because main builds a new PlanetWars every turn.
     */
    List<Attack> attacks = new ArrayList<Attack>();
    // planet -> spare ships
    Map<Planet, Integer> planetsToSpareFleets = new LinkedHashMap<Planet, Integer>();

    public PlanetWars(String gameState) {
        this.planets = new ArrayList<Planet>();
        this.fleets = new ArrayList<Fleet>();
        ParseGameState(gameState);
    }

    /**
     * Keeps the given lists themselves, so Planets() and GetPlanet read the caller's lists.
     */
    public PlanetWars(List<Planet> planets, List<Fleet> fleets) {
        this.planets = planets;
        this.fleets = fleets;
    }

    /**
     * Targets of all planned attacks, including own planets chosen by the rescue pass; a planet
     * reached from several homes appears once per attack.
     */
    private List<Planet> attackedPlanets() {
        List<Planet> attacked = new ArrayList<Planet>();
        for (Attack attack : attacks) {
            attacked.add(attack.otherPlanet);
        }

        return attacked;
    }

    /**
     * A copy, so loops over it can call addAttack, which removes keys, without modifying the map
     * they iterate.
     */
    private List<Planet> remainingHomePlanets() {
        return new ArrayList<Planet>(planetsToSpareFleets.keySet());
    }

    /**
     * home must still be in the map, or get returns null and unboxing throws. For example, with 10
     * spare, sending 6 leaves 4, while sending 10 removes the planet.
     */
    private void addAttack(Planet home, Planet target, int ships) {
        int remainingShips = planetsToSpareFleets.get(home) - ships;
        if (remainingShips > 0) {
            planetsToSpareFleets.put(home, remainingShips);
        } else {
            planetsToSpareFleets.remove(home);
        }

        attacks.add(new Attack(home, target, ships));
    }

    /**
     * Filters out every candidate that removeAll matches against an already attacked planet, so no
     * planet is targeted twice by these passes.
     */
    private List<Planet> remainingOtherPlanets(List<Planet> candidates) {
        List<Planet> remaining = new ArrayList<Planet>(candidates);
        remaining.removeAll(attackedPlanets());
        return remaining;
    }

    /**
     * Works in rounds. In each round, every home that still has spare ships attacks its nearest
     * target whose current garrison fits in its spare ships, sending needed + 1 ships or all it
     * has. Example: 20 spare and a target with 5 ships, growth 2 and distance 4 need 13, so 14 are
     * sent and 6 stay spare. Each successful round marks a new target as attacked, so the loop
     * ends once a round finds nothing.
     */
    public void findAttackablePlanets(List<Planet> targetPlanets, final List<Fleet> myFleets, List<Fleet> enemyFleets) {
        boolean changed = true;
        while (!remainingHomePlanets().isEmpty() && !remainingOtherPlanets(targetPlanets).isEmpty() && changed) {
            changed = false;

            // for each of my planets, find the closest planet that can be conquered by it
            for (Planet homePlanet : remainingHomePlanets()) {
                // Targets are recomputed for each home, so two homes in the same round never pick
                // the same planet.
                List<Planet> attackable = attackable(homePlanet, remainingOtherPlanets(targetPlanets));
                if (attackable.size() > 0) {
                    Planet closest = findClosest(homePlanet, attackable);
                    // attackable checks only the current garrison, so this need, which adds growth
                    // over the trip, can be larger than the spare ships; the home then sends
                    // everything and leaves the map.
                    int shipsNeeded = shipsNeededToWin(homePlanet, closest, enemyFleets, myFleets);

                    Integer shipsToSend = planetsToSpareFleets.get(homePlanet);
                    if (shipsToSend > shipsNeeded + 1) {
                        shipsToSend = shipsNeeded + 1;
                    }

                    changed = true;
                    addAttack(homePlanet, closest, shipsToSend);
                }
            }
        }
    }

    /**
     * Pools ships from several homes against one target, going through targets in value order. The
     * need is the garrison plus growth over the distance from the farthest spare home. Example: 10
     * ships with growth 3 and a farthest home 6 away need 28, which goes ahead only if more than
     * 28 spare ships remain in total. Passes repeat while any order was placed.
     */
    public void findPlanetsAttackableWithRemainingFederation(List<Planet> targetPlanets, final List<Fleet> myFleets, List<Fleet> enemyFleets) {
        boolean done = false;

        while (!remainingHomePlanets().isEmpty() && !done) {
            // get a rough indication of total spare ships in our federation
            int totalSpareShips = 0;
            for (Planet homePlanet : remainingHomePlanets()) {
                totalSpareShips += planetsToSpareFleets.get(homePlanet);
            }

            done = true;

            List<Planet> sortedTargets = remainingOtherPlanets(targetPlanets);
            sortByValue(sortedTargets, enemyFleets, myFleets);

            for (Planet target : sortedTargets) {
                // for each target, find how many spare ships we need (not taking into account ship threats)
                // could be more than we have
                int maxDistance = maximumDistanceFromAvailableFederation(target);
                int projectedShips = target.NumShips() + (target.GrowthRate() * maxDistance);
                int shipsNeeded = (projectedShips > 0 ? projectedShips : 0);

                // if it's less than what we have, then we can do it
                if (shipsNeeded > 0 && shipsNeeded < totalSpareShips) {
                    // for a given planet, put ships from planets in order of closeness to the target, continue until we're done
                    List<Planet> homePlanets = remainingHomePlanets();
                    sortByDistance(target, homePlanets);
                    for (Planet home : homePlanets) {
                        done = false;
                        Integer shipsToSend = planetsToSpareFleets.get(home);
                        // Homes give nearest first. With 28 needed, a home holding 20 sends all
                        // 20, and the next home sends at most 9 of the remaining 8 + 1.
                        if (shipsToSend > shipsNeeded + 1) {
                            shipsToSend = shipsNeeded + 1;
                        }

                        addAttack(home, target, shipsToSend);
                        shipsNeeded -= shipsToSend;
                        totalSpareShips -= shipsToSend;

                        if (shipsNeeded <= 0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts ascending by rounded-up distance to origin; Collections.sort is stable, so equal
     * distances keep their existing order.
     */
    private void sortByDistance(final Planet origin, List<Planet> planets) {
        Collections.sort(planets, new Comparator<Planet>() {
            @Override
            public int compare(Planet o1, Planet o2) {
                return Integer.valueOf(distance(origin, o1)).compareTo(distance(origin, o2));
            }
        });
    }


    /**
     * The target's garrison after growing for the whole trip, for example 5 + 2 × 4 = 13, never
     * below zero.
     */
    private int shipsNeededToWin(Planet home, Planet target, List<Fleet> enemyFleets, List<Fleet> myFleets) {
        int ships = ((target.NumShips() + (target.GrowthRate() * (distance(target, home)))));

        return ships > 0 ? ships : 0;
    }

    /**
     * An own planet counts as lost when its ships are at most the total of all non-own fleets
     * heading to it, whatever their arrival time. The nearest planet that still has spare ships
     * then sends attackers + 1 ships or all it has; for 8 defenders against 12 incoming that is up
     * to 13. If that nearest planet is the threatened one itself, no order is made.
     */
    public void findRescuablePlanets(List<Planet> myPlanets, List<Fleet> enemyFleets) {
        for (Planet threatened : myPlanets) {
            int shipsAttacking = shipsAttacking(threatened, enemyFleets);

            // for each planet that will be conquered, find the closest remaining home planet that can prevent this
            if (threatened.NumShips() <= shipsAttacking) {
                Planet closest = findClosest(threatened, remainingHomePlanets());
                if (closest != null && threatened != closest) {
                    Integer shipsToSend = planetsToSpareFleets.get(closest);
                    if (shipsToSend > shipsAttacking + 1) {
                        shipsToSend = shipsAttacking + 1;
                    }

                    addAttack(closest, threatened, shipsToSend);
                }
            }
        }
    }

    /**
     * Static so the comparator in sortByValue can call it; it matches fleets to the planet by
     * destination id.
     */
    static int shipsAttacking(Planet planet, List<Fleet> fleetList) {
        int count = 0;
        for (Fleet fleet : fleetList) {
            if (fleet.DestinationPlanet() == planet.PlanetID()) {
                count += fleet.NumShips();
            }
        }

        return count;
    }

    /**
     * Returns null for an empty collection; because the comparison is strict, the first candidate
     * seen wins a tie, so the candidates' order breaks ties.
     */
    private Planet findClosest(Planet origin, Collection<Planet> candidates) {
        Planet closest = null;
        for (Planet candidate : candidates) {
            if (closest == null || distance(origin, candidate) < distance(origin, closest)) {
                closest = candidate;
            }
        }

        return closest;
    }

    /**
     * With 10 spare ships, a target holding 10 is kept and one holding 11 is dropped.
     */
    private List<Planet> attackable(Planet home, List<Planet> targets) {
        List<Planet> result = new ArrayList<Planet>();
        for (Planet target : targets) {
            int spareShips = planetsToSpareFleets.get(home);
            if (target.NumShips() <= spareShips) {
                result.add(target);
            }
        }
        return result;
    }

    /**
     * Euclidean distance rounded up to whole turns: (0,0) to (3,4) gives 5, and (0,0) to (1,1)
     * gives 1.414, rounded up to 2.
     */
    private int distance(Planet from, Planet to) {
        double dx = from.X() - to.X();
        double dy = from.Y() - to.Y();
        return (int) Math.ceil(Math.sqrt(dx * dx + dy * dy));
    }

    private int numberOfShipsAttacking(Planet planet) {
        int count = 0;
        for (Fleet fleet : EnemyFleets()) {
            if (fleet.DestinationPlanet() == planet.PlanetID()) {
                count += fleet.NumShips();
            }
        }

        return count;
    }

    /**
     * Keeps one ship home plus enough to match hostile fleets heading in. With 20 ships and 6
     * incoming, 13 are spare; the result never drops below zero.
     */
    private int sparableShips(Planet planet) {
        int spare = planet.NumShips() - 1 - numberOfShipsAttacking(planet);
        return spare > 0 ? spare : 0;
    }

    /**
     * Only planets with spare ships become keys, which matches the invariant addAttack keeps.
     */
    public Map<Planet, Integer> planetsWithSpareFleets() {
        HashMap<Planet, Integer> spareFleets = new HashMap<Planet, Integer>();
        for (Planet planet : MyPlanets()) {
            if (sparableShips(planet) > 0) {
                spareFleets.put(planet, sparableShips(planet));
            }
        }

        return spareFleets;
    }

    public List<Attack> planetsToAttack(Map<Planet, Integer> planetsToSpareFleets) {
        // Must run before sortByValue, whose distance term reads this map.
        this.planetsToSpareFleets = planetsToSpareFleets;

        List<Planet> enemyPlanets = EnemyPlanets();
        List<Planet> neutralPlanets = NeutralPlanets();
        for (Planet planet : new ArrayList<Planet>(neutralPlanets)) {
            // The average is an integer quotient: growth rates 1, 2 and 5 give 8 / 3 = 2, so a
            // neutral planet with growth 1 is dropped. The loop works on a copy so that removing
            // from neutralPlanets is allowed.
            if (planet.GrowthRate() < averageGrowthRate()) {
                neutralPlanets.remove(planet);
                log("averageGrowthRate()=" + averageGrowthRate());
            }
        }
        enemyPlanets.addAll(neutralPlanets);

        // findAttackablePlanets picks targets by distance, so this ranking matters there only
        // where distances tie, through findClosest keeping the first match.
        sortByValue(enemyPlanets, EnemyFleets(), MyFleets());
        

        // The rescue pass runs first so that defence gets spare ships before any new conquest.
        findRescuablePlanets(MyPlanets(), EnemyFleets());
        findAttackablePlanets(enemyPlanets, MyFleets(), EnemyFleets());

        return attacks;
    }

    /**
     * Sorts by descending score. The score is 100 minus 100 × (nearest spare home distance /
     * largest own-planet distance), plus 100 × growth / max growth, plus 50 for OPPONENT_ID
     * planets, minus 100 × cost / max cost. Example: distance 5 of 20 gives 75, growth 3 of 5 adds
     * 60, enemy adds 50 and cost 10 of 40 takes 25, for 160. Every comparison recomputes both
     * scores and their maxima.
     */
    private void sortByValue(List<Planet> toSort, final List<Fleet> enemyFleets, final List<Fleet> myFleets) {
        Collections.sort(toSort, new Comparator<Planet>() {
            @Override
            public int compare(Planet o1, Planet o2) {
                if (value(o1) < value(o2)) return 1;
                if (value(o1) > value(o2)) return -1;
                return 0;
            }

            private int value(Planet p) {
                double costNormalized = ((double) (p.NumShips() + shipsAttacking(p, enemyFleets) - shipsAttacking(p, myFleets)) / maxCost());
                double growthNormalized = ((double) p.GrowthRate() / maxGrowthRate());

                return 100 - (int) (100 * ((double) minimumDistanceFromAvailableFederation(p) / maximumDistanceFromFederationForAnyPlanet())) + (int) (100 * growthNormalized) + (p.Owner()==MyBot.OPPONENT_ID?50:0) - (int) (100 * costNormalized);
            }
        });


    }


    /**
     * Cost is the garrison plus hostile ships incoming minus own ships incoming, so it can be
     * negative; with no planets the result stays at Integer.MIN_VALUE.
     */
    public int maxCost() {
        int max = Integer.MIN_VALUE;
        for (Planet planet : planets) {
            int cost = planet.NumShips() + shipsAttacking(planet, EnemyFleets()) - shipsAttacking(planet, MyFleets());
            if (cost > max) {
                max = cost;
            }
        }

        return max;
    }

    public int maxGrowthRate() {
        int max = Integer.MIN_VALUE;
        for (Planet planet : planets) {
            if (planet.GrowthRate() > max) {
                max = planet.GrowthRate();
            }
        }
        return max;
    }

    public int averageGrowthRate() {
        int total = 0;
        for (Planet planet : planets) {
            total += planet.GrowthRate();
        }
        // The division truncates, and it throws ArithmeticException when there are no planets.
        return total/planets.size();
    }

    /**
     * Looks only at homes still holding spare ships; if none remain, it returns Integer.MAX_VALUE.
     */
    public int minimumDistanceFromAvailableFederation(Planet planet) {
        int min = Integer.MAX_VALUE;
        for (Planet spare : planetsToSpareFleets.keySet()) {
            if (distance(spare, planet) < min) {
                min = distance(spare, planet);
            }
        }

        return min;
    }


    /**
     * Like the minimum above, but it returns Integer.MIN_VALUE when no spare home remains.
     */
    public int maximumDistanceFromAvailableFederation(Planet planet) {
        int max = Integer.MIN_VALUE;
        for (Planet spare : planetsToSpareFleets.keySet()) {
            if (distance(spare, planet) > max) {
                max = distance(spare, planet);
            }
        }

        return max;
    }

    /**
     * Largest distance between any planet and any own planet, used to scale distances in
     * sortByValue.
     */
    public int maximumDistanceFromFederationForAnyPlanet() {
        int max = Integer.MIN_VALUE;
        for (Planet planet : planets) {
            for (Planet myPlanet : MyPlanets()) {
                if (distance(planet, myPlanet) > max) {
                    max = distance(planet, myPlanet);
                }
            }
        }

        return max;
    }


    public int enemyProduction() {
        int total = 0;
        for (Planet planet : EnemyPlanets()) {
            total += planet.GrowthRate();
        }

        return total;
    }

    public int myProduction() {
        int total = 0;
        for (Planet planet : MyPlanets()) {
            total += planet.GrowthRate();
        }

        return total;
    }

    public int NumPlanets() {
        return planets.size();
    }

    /**
     * List index equals planet id, because ParseGameState numbers planets 0, 1, 2 in the order of
     * the P lines.
     */
    public Planet GetPlanet(int id) {
        return planets.get(id);
    }

    public int NumFleets() {
        return fleets.size();
    }

    public Fleet GetFleet(int id) {
        return fleets.get(id);
    }

    public List<Planet> Planets() {
        return planets;
    }

    public List<Planet> MyPlanets() {
        List<Planet> result = new ArrayList<Planet>();
        for (Planet planet : planets) {
            if (planet.Owner() == MyBot.PLAYER_ID) {
                result.add(planet);
            }
        }

        return result;
    }

    public List<Planet> NeutralPlanets() {
        List<Planet> result = new ArrayList<Planet>();
        for (Planet planet : planets) {
            if (planet.Owner() == MyBot.NEUTRAL_ID) {
                result.add(planet);
            }
        }

        return result;
    }

    public List<Planet> EnemyPlanets() {
        List<Planet> result = new ArrayList<Planet>();
        for (Planet planet : planets) {
            // Any owner id of OPPONENT_ID or higher counts as enemy here.
            if (planet.Owner() >= MyBot.OPPONENT_ID) {
                result.add(planet);
            }
        }

        return result;
    }

    public List<Planet> NotMyPlanets() {
        List<Planet> result = new ArrayList<Planet>();
        for (Planet planet : planets) {
            if (planet.Owner() != MyBot.PLAYER_ID) {
                result.add(planet);
            }
        }

        return result;
    }

    public List<Fleet> Fleets() {
        List<Fleet> result = new ArrayList<Fleet>();
        for (Fleet fleet : fleets) {
            result.add(fleet);
        }

        return result;
    }

    public List<Fleet> MyFleets() {
        List<Fleet> result = new ArrayList<Fleet>();
        for (Fleet fleet : fleets) {
            if (fleet.Owner() == MyBot.PLAYER_ID) {
                result.add(fleet);
            }
        }

        return result;
    }

    public List<Fleet> EnemyFleets() {
        List<Fleet> result = new ArrayList<Fleet>();
        for (Fleet fleet : fleets) {
            // Anything not owned by PLAYER_ID counts, including fleets with the neutral owner id,
            // unlike EnemyPlanets.
            if (fleet.Owner() != MyBot.PLAYER_ID) {
                result.add(fleet);
            }
        }

        return result;
    }

    /**
     * The same rounded-up distance as the private distance, but looked up by planet index.
     */
    public int Distance(int source, int destination) {
        Planet source_planet = planets.get(source);
        Planet destination_planet = planets.get(destination);
        double dx = source_planet.X() - destination_planet.X();
        double dy = source_planet.Y() - destination_planet.Y();
        return (int) Math.ceil(Math.sqrt(dx * dx + dy * dy));
    }

    public int totalShips(int owner) {
        int total = 0;
        for (Planet planet : planets) {
            if (planet.Owner() == owner) {
                total += planet.NumShips();
            }
        }

        for (Fleet fleet : fleets) {
            if (fleet.Owner() == owner) {
                total += fleet.NumShips();
            }
        }

        return total;
    }

    public void IssueOrder(int source_planet, int destination_planet, int num_ships) {
        // Protocol order line: source id, destination id and ship count, flushed at once so the
        // game engine reads it this turn.
        System.out.println("" + source_planet + " " + destination_planet + " " + num_ships);
        System.out.flush();
    }

    public void IssueOrder(Planet source_planet, Planet destination_planet, int num_ships) {
        System.out.println("" + source_planet.PlanetID() + " " + destination_planet.PlanetID() + " " + num_ships);
        System.out.flush();
    }

    public void FinishTurn() {
        System.out.println("go");
        System.out.flush();
    }

    public boolean IsAlive(int player_id) {
        for (Planet planet : planets) {
            if (planet.Owner() == player_id) {
                return true;
            }
        }

        for (Fleet fleet : fleets) {
            if (fleet.Owner() == player_id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the distinct owners of planets and fleets, neutral included. Exactly one owner gives
     * that id, none gives 0, and more than one gives -1, so any neutral planet left beside a
     * single player still yields -1.
     */
    public int Winner() {
        Set<Integer> remaining_owners = new TreeSet<Integer>();
        for (Planet planet : planets) {
            remaining_owners.add(planet.Owner());
        }

        for (Fleet fleet : fleets) {
            remaining_owners.add(fleet.Owner());
        }

        switch (remaining_owners.size()) {
            case 1:
                return (Integer) remaining_owners.toArray()[0];
            case 0:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Reads "P x y owner ships growth" and "F owner ships source destination totalTrip remaining"
     * lines, after dropping text from '#' onward. A wrong token count or an unknown line returns 0
     * and keeps whatever was parsed before it; a full parse returns 1. The constructor ignores
     * this result.
     */
    private int ParseGameState(String s) {
        planets.clear();
        fleets.clear();
        int planet_id = 0;
        String[] lines = s.split("\n");
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            int comment_begin = line.indexOf('#');
            if (comment_begin >= 0) {
                line = line.substring(0, comment_begin);
            }
            if (line.trim().length() == 0) {
                continue;
            }
            String[] tokens = line.split(" ");
            if (tokens.length == 0) {
                continue;
            }
            if (tokens[0].equals("P")) {
                if (tokens.length != 6) {
                    return 0;
                }
                double x = Double.parseDouble(tokens[1]);
                double y = Double.parseDouble(tokens[2]);
                int owner = Integer.parseInt(tokens[3]);
                int num_ships = Integer.parseInt(tokens[4]);
                int growth_rate = Integer.parseInt(tokens[5]);
                Planet p = new Planet(planet_id++, owner, num_ships, growth_rate, x, y);
                planets.add(p);
            } else if (tokens[0].equals("F")) {
                if (tokens.length != 7) {
                    return 0;
                }
                int owner = Integer.parseInt(tokens[1]);
                int num_ships = Integer.parseInt(tokens[2]);
                int source_planet = Integer.parseInt(tokens[3]);
                int destination_planet = Integer.parseInt(tokens[4]);
                int total_trip_length = Integer.parseInt(tokens[5]);
                int turns_remaining = Integer.parseInt(tokens[6]);
                Fleet f = new Fleet(owner, num_ships, source_planet, destination_planet, total_trip_length, turns_remaining);
                fleets.add(f);
            } else {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Appends one line to runlog.txt in the working directory, opening and closing the file each
     * call. Any IOException is dropped, so logging never stops a turn.
     */
    public static void log(String text) {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter("runlog.txt", true));
            out.write(text);
            out.newLine();
            out.close();
        } catch (IOException e) {
        }
    }
}
