/*
 * Runs the bot's input loop: it reads standard input one character at a time, gathers lines into a
 * game-state message, and on each line reading "go" it builds a PlanetWars from that message,
 * plays one turn and ends the turn. DoTurn gets the spare ships for each owned planet, hands that
 * map to the attack planner, and prints one order for each planned Attack.
 */
import java.util.List;
import java.util.Map;

public class MyBot {

    public final static int TOTAL_TRIP_LENGTH = 5;
    public final static int TURNS_REMAINING = 1;
    /**
     * These owner codes are compared with the parsed owner fields, and PlanetWars treats any
     * planet owner at or above OPPONENT_ID as an enemy.
     */
    public final static int PLAYER_ID = 1;
    public final static int SOURCE_PLANET_ID = 1;
    public final static int DESTINATION_PLANET_ID = 2;
    public final static int PLANET_ID = 0;
    public final static int BEST_GROWTH_RATE = 5;
    public final static int GOOD_GROWTH_RATE = 4;
    public final static double X = 1.0;
    public final static double Y = 1.0;
    public final static int OPPONENT_ID = 2;
    public final static int NEUTRAL_ID = 0;



    /**
     * planetsToAttack stores the map it is given and spends ships from it, so the map must come
     * from planetsWithSpareFleets on this same PlanetWars.
     */
    public static void DoTurn(PlanetWars pw) {
        // Search for planets with spare fleets
        Map<Planet, Integer> planetsToSpareFleets = pw.planetsWithSpareFleets();

        // Decide which planets to attack
        List<Attack> planetsToAttack = pw.planetsToAttack(planetsToSpareFleets);

        // Execute the planet attack decisions
        for (Attack attack : planetsToAttack) {
            pw.IssueOrder(attack.homePlanet, attack.otherPlanet, attack.ships);
        }
    }

    public static void main(String[] args) {
        String line = "";
        String message = "";
        try {
            int c;
            // read returns -1 at end of input, which ends the loop and the program.
            while ((c = System.in.read()) >= 0) {
                switch (c) {
                    case '\n':
                        // The "go" line is not added to the message, and clearing the message
                        // afterwards keeps each turn's state apart from the last one.
                        if (line.equals("go")) {
                            PlanetWars pw = new PlanetWars(message);
                            DoTurn(pw);
                            pw.FinishTurn();
                            message = "";
                        } else {
                            message += line + "\n";
                        }
                        line = "";
                        break;
                    default:
                        line += (char) c;
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so the bot stops playing after printing the message.
            System.err.println(e.getMessage());
        }
    }
}
