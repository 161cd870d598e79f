/**
 * One planned order: ships sent from a home planet to another planet.
 */
public class Attack {

    Planet homePlanet;
    Planet otherPlanet;
    int ships;

    /**
     * Keeps the given planet references and ship count as passed, with no checks on either.
     */
    public Attack(Planet homePlanet, Planet otherPlanet, int ships) {
        this.homePlanet = homePlanet;
        this.otherPlanet = otherPlanet;
        this.ships = ships;
    }
}
