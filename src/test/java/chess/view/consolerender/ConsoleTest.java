/*
 * Drives the console view with scripted standard input and checks the text it prints. play swaps
 * System.in and System.out, starts a game, waits for the farewell line, restores both streams,
 * then strips ANSI color codes. Each test feeds one whole game, ending in mate or surrender, and
 * looks for the messages its steps must produce.
 */
package chess.view.consolerender;

import static org.junit.jupiter.api.Assertions.assertTrue;

import chess.Play;
import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.model.Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ConsoleTest {
    /**
     * Runs a console game fed with the given input, until the game ends, and gives what it
     * printed.
     */
    private static String play(String input) throws InterruptedException {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The script is installed before the game starts, so the console reads its choices
            // from it, one per line.
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(printed, true));
            CommandExecutor executor = new CommandExecutor(new Game());
            executor.addListener(new Console(executor));
            executor.executeCommand(new NewGameCommand());
            // The game is over only when the farewell line appears; the waiting limit is 20.
            Play.waitFor(() -> printed.toString().contains("Thank you for playing!"), 20);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Removes escape sequences of the form ESC [ digits-and-semicolons m, so the assertions
        // can match plain board text.
        return printed.toString().replaceAll("\u001B\\[[0-9;]*m", "");
    }

    @Test
    void foolsMatePlayedFromTheMenu() throws InterruptedException {
        // Menu choice 1 is followed by a start cell and an end cell; the script also includes a
        // malformed cell z! and the refused pawn step g2 to g5, which produce the asserted error
        // messages before the mate.
        String printed = play("1\nf2\nf3\n2\ne7\n2\nf3\n1\ne7\ne5\n1\nz!\n1\ng2\ng5\n1\ng2\ng4\n1\nd8\nh4\n");
        // a white pawn is moved
        assertTrue(printed.contains("6                         \n5                         \n4                         \n"
                + "3                 P       \n2  P  P  P  P  P     P  P "), printed);
        assertTrue(printed.contains("No moves allowed for this piece."), printed);
        assertTrue(printed.contains("Invalid input"), printed);
        assertTrue(printed.contains("Move not allowed."), printed);
        assertTrue(printed.contains("Checkmate!\nVictory of player Black\nThank you for playing!"), printed);
    }

    @Test
    void castlingPromotionAndSurrender() throws InterruptedException {
        // castling is answered with y, the promotion on f8 is answered with Q, and the final
        // choice 3 leads to the Black surrender asserted below.
        String printed = play("1\ne2\ne4\n1\nd7\nd5\n1\ne4\nd5\n1\ng8\nf6\n1\nf1\nb5\n1\nc7\nc6\n"
                + "1\ng1\nf3\n1\nc6\nb5\n1\ncastling\ny\n1\na7\na6\n1\nd5\nd6\n1\na6\na5\n"
                + "1\nd6\ne7\n1\na5\na4\n1\ne7\nf8\nQ\n2\nf8\n3\n");
        assertTrue(printed.contains("Small castling allowed."), printed);
        assertTrue(printed.contains("Check!"), printed);
        assertTrue(printed.contains("The pawn on the (5, 0) coordinates needs to be promoted."), printed);
        // Row 8 shows the promoted white queen on f8 beside the black king.
        assertTrue(printed.contains("8  R  N  B  Q  K  Q     R "), printed);
        assertTrue(printed.contains("The Black player has surrendered!\nVictory of player White"), printed);
    }
}
