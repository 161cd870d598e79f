/**
 * Holds one fleet in flight as values fixed by the constructor: owner, ship count, source and
 * destination planet IDs and trip timing. Getters expose the owner, the ship count and the
 * destination ID.
 */
public class Fleet {

    private int owner;
    private int numShips;
    private int sourcePlanet;
    private int destinationPlanet;
    private int totalTripLength;
    private int turnsRemaining;

    public Fleet(int owner, int numShips, int sourcePlanet, int destinationPlanet, int totalTripLength, int turnsRemaining) {
        this.owner = owner;
        this.numShips = numShips;
        this.sourcePlanet = sourcePlanet;
        this.destinationPlanet = destinationPlanet;
        this.totalTripLength = totalTripLength;
        this.turnsRemaining = turnsRemaining;
    }

    public int Owner() {
        return owner;
    }

    public int NumShips() {
        return numShips;
    }

    public int DestinationPlanet() {
        return destinationPlanet;
    }
}
