/**
 * Holds one planet's ID, owner, ship count, growth rate and x/y position, all fixed at
 * construction and read through getters. The owner is an int player number, and the tests treat 0
 * as neutral, 1 as this bot and 2 as the enemy.
 */
public class Planet {

    private int planetID;
    private int owner;
    private int numShips;
    private int growthRate;
    private double x;
    private double y;

    public Planet(int planetID, int owner, int numShips, int growthRate, double x, double y) {
        this.planetID = planetID;
        this.owner = owner;
        this.numShips = numShips;
        this.growthRate = growthRate;
        this.x = x;
        this.y = y;
    }

    public int PlanetID() {
        return planetID;
    }

    public int Owner() {
        return owner;
    }

    public int NumShips() {
        return numShips;
    }

    public int GrowthRate() {
        return growthRate;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }
}
