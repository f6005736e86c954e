/*
 * Runs the whole program once through its Swing launcher. The test finds the launcher window by
 * its title, then clicks the buttons for a console game between two computer players with PGN
 * export and waits for the printed game to end. For the run, standard input and output are swapped
 * for in-memory streams so that no input is read and the printed text can be checked, and a
 * finally block puts both back.
 */
package chess;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AppTest {
    /**
     * Walks the component tree depth first, in getComponents order, taking each button as a leaf
     * and searching inside any other container.
     */
    private static void collectButtons(Container container, List<AbstractButton> buttons) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton button)
                buttons.add(button);
            else if (component instanceof Container inner)
                collectButtons(inner, buttons);
        }
    }

    /** Clicks, in the launcher, the n-th button with this text. */
    private static void click(List<AbstractButton> buttons, String text, int n) throws Exception {
        // n counts only the buttons with this exact text, in the order collectButtons found them,
        // and orElseThrow fails the test when fewer than n + 1 exist.
        AbstractButton button = buttons.stream().filter(b -> b.getText().equals(text)).skip(n).findFirst().orElseThrow();
        // doClick runs on the event dispatch thread, and invokeAndWait returns only after it has.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    @Test
    void startsAConsoleGameOfTwoComputerPlayersWithItsPgn() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // From here on, any read of standard input meets end of stream at once.
            System.setIn(new ByteArrayInputStream(new byte[0]));
            // Autoflush pushes each println into printed, where waitFor can see it while the game
            // runs.
            System.setOut(new PrintStream(printed, true));
            // The launcher is built on the event dispatch thread, so it must be showing with this
            // title by the time invokeAndWait returns.
            SwingUtilities.invokeAndWait(App::new);
            Frame launcher = Arrays.stream(Frame.getFrames())
                    .filter(frame -> frame.getTitle().equals("3DChess v1.1") && frame.isShowing()).findFirst().orElseThrow();
            List<AbstractButton> buttons = new ArrayList<>();
            collectButtons(launcher, buttons);

            click(buttons, "Console", 0);
            click(buttons, "DumbAI", 0);
            // n = 1 skips the first HungryAI button and clicks the second one.
            click(buttons, "HungryAI", 1);
            click(buttons, "PGN export", 0);
            click(buttons, "Start", 0);

            // (?s) lets . cross lines. Within 60 seconds, the text must hold a first numbered move
            // such as 1.e4 and end with 1-0, 0-1 or 1/2-1/2 followed by whitespace.
            Play.waitFor(() -> printed.toString().matches("(?s).*1\\.\\S+ .*(1-0|0-1|1/2-1/2)\\s*"), 60);
            // By the time the game has ended, the launcher must have been disposed.
            assertTrue(!launcher.isDisplayable());
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // The text is read after the finally block, so the checks run with the real streams back
        // in place.
        String text = printed.toString();
        assertTrue(text.contains("Game start!") && text.contains("Player turn: Black"), text);
        // nobody is asked to play for the computer players
        assertFalse(text.contains("Pick your choice"), text);
    }
}
