/*
 * Runs the bot's main loop end to end on two turns fed through standard input, and checks that
 * each turn prints its orders followed by go.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MyBotTest {

    @Test
    public void mainPrintsEachTurnsOrdersThenGo() {
        // Each turn is a list of planet lines ended by go.
        String turns = "P 0 0 1 30 5\nP 3 4 0 5 3\nP 10 0 2 20 5\nP 1 1 0 2 1\ngo\n"
                + "P 0 0 1 1 5\nP 3 4 0 5 5\ngo\n";
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(turns.getBytes()));
        System.setOut(new PrintStream(out, true));
        // The real streams are restored in finally, so a failure in main cannot leave later tests
        // reading or writing the buffers.
        try {
            MyBot.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        // The first turn sends 21 ships from planet 0 to planet 1, and the second turn prints only
        // go.
        assertEquals("0 1 21\ngo\ngo\n", out.toString());
    }
}
