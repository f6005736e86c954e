/*
 * Plays through the Swing view by sending mouse presses to the labels of its board and checking
 * both the game model and the cell backgrounds. findCells finds the grid of 64 laid-out labels in
 * a showing frame, and click delivers a press on the event thread. The test waits for the view and
 * the game to be ready before clicking.
 */
package chess.view.simplerender;

import static chess.Play.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import chess.Play;
import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.pieces.Pawn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WindowTest {
    /** The cells of the shown board, as Window lays them: row after row. */
    private static Component[] findCells() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame jFrame && frame.isShowing()) {
                for (Component part : jFrame.getContentPane().getComponents()) {
                    // The board is recognized as a container of exactly 64 showing JLabels of
                    // non-zero width; until layout is done, null is returned, which the waitFor
                    // below keeps polling.
                    if (part instanceof Container grid && grid.getComponentCount() == 64
                            && Arrays.stream(grid.getComponents()).allMatch(c -> c instanceof JLabel && c.isShowing() && c.getWidth() > 0))
                        return grid.getComponents();
                }
            }
        }
        return null;
    }

    /** Presses the mouse on a cell, on the event thread, as a click on the screen does. */
    private static void click(Component[] cells, Coordinate coordinate) throws Exception {
        // toIndex matches the row-after-row order in which the labels are laid out.
        Component cell = cells[coordinate.toIndex()];
        // invokeAndWait returns only after the press has been handled on the event thread; the
        // press is sent at the cell's center with the first button.
        SwingUtilities.invokeAndWait(() -> cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, cell.getWidth() / 2, cell.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    void twoClicksMoveAPiece() throws Exception {
        Game game = new Game();
        CommandExecutor executor = new CommandExecutor(game);
        executor.addListener(new Window(executor));
        executor.executeCommand(new NewGameCommand());
        // A non-null turn shows that the new game has started in the model.
        Play.waitFor(() -> findCells() != null && game.getPlayerTurn() != null, 10);
        Component[] cells = findCells();

        click(cells, at("e2"));
        click(cells, at("e4"));
        Play.waitFor(() -> game.getPlayerTurn() == Color.Black, 5);
        assertInstanceOf(Pawn.class, game.getBoard().pieceAt(at("e4")));
        assertNull(game.getBoard().pieceAt(at("e2")));

        // a refused move is marked in red
        click(cells, at("e7"));
        click(cells, at("e4"));
        // A black pawn cannot go from e7 to e4, so both the target and the selected cell should
        // turn red.
        Play.waitFor(() -> cells[at("e4").toIndex()].getBackground() == java.awt.Color.RED, 5);
        assertEquals(java.awt.Color.RED, cells[at("e7").toIndex()].getBackground());
        // All frames are disposed so that the window does not outlive the test.
        for (Frame frame : Frame.getFrames())
            frame.dispose();
    }
}
