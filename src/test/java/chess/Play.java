/*
 * Helpers shared by the tests. They turn cell names into Coordinates and move texts into
 * MoveCommands, run a series of moves one after another, start a game on a new executor, and poll
 * a condition until a deadline.
 */
package chess;

import chess.controller.Command.CommandResult;
import chess.controller.CommandExecutor;
import chess.controller.commands.MoveCommand;
import chess.controller.commands.NewGameCommand;
import chess.controller.event.EmptyGameDispatcher;
import chess.controller.event.GameDispatcher;
import chess.controller.event.GameListener;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Move;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays moves written "e2e4" on an executor.
 */
public final class Play {
    public static Coordinate at(String cell) {
        // Rank 8 maps to y = 0 and file a to x = 0, so "e2" gives (4, 6). Nothing checks the text,
        // and "i9" gives an off-board coordinate.
        return new Coordinate(cell.charAt(0) - 'a', '8' - cell.charAt(1));
    }

    public static MoveCommand move(String fromTo) {
        // Only the first four characters are read, and a shorter text throws
        // StringIndexOutOfBoundsException.
        return new MoveCommand(new Move(at(fromTo.substring(0, 2)), at(fromTo.substring(2, 4))));
    }

    /** Plays each move and returns the result of the last one; every other one must move. */
    public static CommandResult moves(CommandExecutor executor, String movesText) {
        CommandResult result = null;
        for (String fromTo : movesText.trim().split("\\s+")) {
            // Each result is checked only when the next move is due, so the last move may return
            // NotAllowed or ActionNeeded for the caller to assert on.
            if (result != null && result != CommandResult.Moved)
                throw new AssertionError("move refused before " + fromTo);
            result = executor.executeCommand(move(fromTo));
        }
        return result;
    }

    /** A started game whose events go nowhere. */
    public static CommandExecutor newGame(Game game) {
        return newGame(game, new EmptyGameDispatcher());
    }

    public static CommandExecutor newGame(Game game, GameDispatcher dispatcher, GameListener... listeners) {
        CommandExecutor executor = new CommandExecutor(game, dispatcher);
        for (GameListener listener : listeners)
            executor.addListener(listener);
        // The listeners are added before NewGameCommand runs, so they can hear what the new game
        // sends.
        executor.executeCommand(new NewGameCommand());
        return executor;
    }

    public static void waitFor(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                throw new AssertionError("timed out");
            // The condition is polled every 20 ms and tested before the deadline, so a condition
            // that first holds on the last poll still passes.
            Thread.sleep(20);
        }
    }
}
