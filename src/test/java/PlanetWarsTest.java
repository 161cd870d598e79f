/*
 * Checks the game state class piece by piece: how planet and fleet lines are parsed, each rule of
 * the turn logic through the orders it prints, the pooling of ships from several home planets, the
 * query helpers, order output and the run log. Standard output is swapped for a buffer before each
 * test and restored after, so printed orders can be compared as text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlanetWarsTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @Before
    public void captureOutput() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /**
     * Parses a state, runs one bot turn and ends it, then returns everything printed so far,
     * ending with go.
     */
    private String turn(String state) {
        PlanetWars pw = new PlanetWars(state);
        MyBot.DoTurn(pw);
        pw.FinishTurn();
        return out.toString();
    }

    @Test
    public void parsesPlanetsInOrderAndFleetsUntilAMalformedLine() {
        // Comment lines, blank lines and trailing comments are skipped, and planet IDs follow the
        // order of the P lines. The short line P 1 2 3 stops parsing, so the last planet is never
        // read and only two planets remain.
        PlanetWars pw = new PlanetWars("# state\n\nP 0 0 1 10 2 # home\nF 2 5 1 0 4 2\nP 3 4 2 7 1\nP 1 2 3\nP 5 5 0 1 1\n");
        assertEquals(2, pw.NumPlanets());
        Planet second = pw.GetPlanet(1);
        assertEquals(1, second.PlanetID());
        assertEquals(2, second.Owner());
        assertEquals(7, second.NumShips());
        assertEquals(3.0, second.X(), 0.0);
        assertEquals(1, pw.NumFleets());
        assertEquals(5, pw.GetFleet(0).NumShips());
        assertEquals(0, pw.GetFleet(0).DestinationPlanet());
    }

    @Test
    public void keepsOneShipHomeAndHoldsBackIncomingEnemyShips() {
        // Planet 0 holds 20 ships and 7 enemy ships are on the way to it, so 20, minus one kept
        // home, minus 7, leaves 12 to send.
        assertEquals("0 1 12\ngo\n", turn("P 0 0 1 20 5\nP 3 4 2 12 5\nF 2 7 1 0 5 3\n"));
    }

    @Test
    public void rescuesFromTheNearestHomeBeforeAttacking() {
        // Planet 0 has 1 ship and 5 enemy ships inbound. The rescue comes from planet 1, which is
        // 2 away, rather than planet 3, which is 20 away, and it is printed before the attack on
        // planet 2.
        assertEquals("1 0 6\n1 2 9\ngo\n",
                turn("P 0 0 1 1 1\nP 2 0 1 30 1\nP 2 5 2 3 1\nP 20 0 1 3 1\nF 2 5 2 0 5 3\n"));
    }

    @Test
    public void attacksTheNearestConquerablePlanetAndLeavesSlowNeutralsAlone() {
        // Planet 3 is nearest but grows by only 1, and the enemy's 50 ships are too many, so the
        // 16 ships go to planet 2, which grows by 3.
        assertEquals("0 2 16\ngo\n", turn("P 0 0 1 30 5\nP 0 2 2 50 5\nP 0 4 0 3 3\nP 0 1 0 1 1\n"));
    }

    @Test
    public void poolsSpareShipsFromTheNearestHomesFirst() {
        // Neither home can beat 15 ships alone, so no single attack is planned. When ships are
        // pooled, planet 1, 4 away, comes before planet 0, 6 away, and each sends 12 minus one
        // kept home.
        PlanetWars pw = new PlanetWars("P 0 0 1 12 1\nP 0 2 1 12 1\nP 0 6 0 15 1\nP 90 90 2 100 1\n");
        assertTrue(pw.planetsToAttack(pw.planetsWithSpareFleets()).isEmpty());
        pw.findPlanetsAttackableWithRemainingFederation(pw.NotMyPlanets(), pw.MyFleets(), pw.EnemyFleets());
        assertEquals(2, pw.attacks.size());
        assertEquals(1, pw.attacks.get(0).homePlanet.PlanetID());
        assertEquals(0, pw.attacks.get(1).homePlanet.PlanetID());
        for (Attack attack : pw.attacks) {
            assertEquals(2, attack.otherPlanet.PlanetID());
            assertEquals(11, attack.ships);
        }

        // With two neutral targets, both pooled attacks still go to the same planet.
        pw = new PlanetWars("P 0 0 1 12 1\nP 0 2 1 12 1\nP 0 6 0 12 0\nP 0 -5 0 14 0\n");
        pw.planetsToAttack(pw.planetsWithSpareFleets());
        pw.findPlanetsAttackableWithRemainingFederation(pw.NotMyPlanets(), pw.MyFleets(), pw.EnemyFleets());
        assertEquals(2, pw.attacks.size());
        assertEquals(pw.attacks.get(0).otherPlanet, pw.attacks.get(1).otherPlanet);
    }

    @Test
    public void answersQueriesAboutTheGameState() {
        PlanetWars pw = new PlanetWars("P 0 0 1 10 2\nP 3 4 2 7 3\nP 1 1 0 4 1\nF 1 5 0 1 5 2\nF 2 3 1 0 5 4\n");
        assertEquals(1, pw.MyPlanets().size());
        assertEquals(1, pw.EnemyPlanets().size());
        assertEquals(1, pw.NeutralPlanets().size());
        assertEquals(2, pw.NotMyPlanets().size());
        assertEquals(5, pw.MyFleets().get(0).NumShips());
        assertEquals(3, pw.EnemyFleets().get(0).NumShips());
        // Distances round up: the 3-4-5 triangle gives 5, and the diagonal of about 1.41 gives 2.
        assertEquals(5, pw.Distance(0, 1));
        assertEquals(2, pw.Distance(0, 2));
        // Player 1's total is 10 ships on planet 0 plus 5 in its fleet.
        assertEquals(15, pw.totalShips(1));
        assertEquals(2, pw.myProduction());
        assertEquals(3, pw.enemyProduction());
        assertTrue(pw.IsAlive(2));
        assertFalse(pw.IsAlive(3));
        // Both players still hold something, so there is no winner yet and -1 is returned.
        assertEquals(-1, pw.Winner());
        // A fleet alone is enough to keep player 2 alive.
        assertTrue(new PlanetWars("P 0 0 1 10 2\nF 2 3 0 0 1 1\n").IsAlive(2));
        // Only player 1 holds anything, so player 1 is the winner.
        assertEquals(1, new PlanetWars("P 0 0 1 10 2\nF 1 3 0 0 1 1\n").Winner());
    }

    @Test
    public void issuesOrdersByPlanetId() {
        PlanetWars pw = new PlanetWars("");
        pw.IssueOrder(3, 1, 7);
        pw.FinishTurn();
        // Each order prints as source ID, destination ID and ship count, and FinishTurn adds go.
        assertEquals("3 1 7\ngo\n", out.toString());
    }

    @Test
    public void logAppendsALineToTheRunLog() throws Exception {
        PlanetWars.log("first");
        PlanetWars.log("second");
        // The file may hold lines from earlier runs, so only its last two lines are checked.
        List<String> lines = Files.readAllLines(Paths.get("runlog.txt"));
        assertEquals("first", lines.get(lines.size() - 2));
        assertEquals("second", lines.get(lines.size() - 1));
    }
}
