/*
 * Runs commands one at a time against a shared Game and turns each result into listener events
 * through a dispatcher. executeCommand runs the command, then processResult handles its result. A
 * Moved result refreshes the board, checks for game end unless the command was an undo, and
 * switches the turn; ActionNeeded only refreshes the board. Player commands that were not refused
 * are then recorded in the game's history, which UndoCommand later reads. A game must be set, by
 * constructor or setGame, before any command runs.
 */
package chess.controller;

import chess.controller.Command.CommandResult;
import chess.controller.commands.UndoCommand;
import chess.controller.event.AsyncGameDispatcher;
import chess.controller.event.GameDispatcher;
import chess.controller.event.GameListener;
import chess.model.Game;

import java.util.List;

public class CommandExecutor {
    private Game game;

    /**
     * Also passed to every command as its listener, so command events and executor events go
     * through one channel.
     */
    private final GameDispatcher dispatcher;

    /**
     * Leaves the game null, so setGame must be called before executeCommand.
     */
    public CommandExecutor() {
        this(null);
    }

    public CommandExecutor(Game game) {
        this(game, new AsyncGameDispatcher());
    }

    public CommandExecutor(Game game, GameDispatcher dispatcher) {
        this.game = game;
        this.dispatcher = dispatcher;
    }

    /**
     * Synchronized so that execute, turn switching and history updates from two callers never
     * interleave on the same game. ActionNeeded results are recorded too, so a move awaiting
     * promotion is already in the history.
     */
    public synchronized CommandResult executeCommand(Command command) {
        assert game != null : "No input game specified !";

        CommandResult result = command.execute(game, dispatcher);
        // Only commands that change the board may report Moved, because Moved switches the turn.
        assert result != CommandResult.Moved || command instanceof PlayerCommand || command instanceof UndoCommand;
        processResult(command, result);

        if (command instanceof PlayerCommand playerCommand && result != CommandResult.NotAllowed) {
            game.addAction(playerCommand);
        }

        return result;
    }

    /**
     * Replays a list in order, for example a saved sequence; each command is expected to be
     * accepted.
     */
    public void executeCommands(List<? extends Command> commands) {
        for (Command command : commands) {
            CommandResult result = executeCommand(command);
            assert result != CommandResult.NotAllowed;
        }
    }

    private void processResult(Command command, CommandResult result) {
        switch (result) {
            case NotAllowed, NotMoved -> {
            }
            case ActionNeeded -> dispatcher.onBoardUpdate();
            case Moved -> {
                boolean notifyPlayerTurn = true;
                dispatcher.onBoardUpdate();

                // Undo skips the status check and so never triggers end-of-game events.
                if (!(command instanceof UndoCommand) && checkGameStatus()) {
                    dispatcher.onGameEnd();
                    notifyPlayerTurn = false;
                }

                // The turn flips even when the game has ended; only the turn notification is
                // dropped.
                switchPlayerTurn(command instanceof UndoCommand, notifyPlayerTurn);
            }
        }
    }

    private void switchPlayerTurn(boolean undone, boolean notifyPlayerTurn) {
        game.switchPlayerTurn();

        if (notifyPlayerTurn) {
            dispatcher.onPlayerTurn(game.getPlayerTurn(), undone);
        }
    }

    /**
     * Runs before the turn switch, so on checkmate getPlayerTurn is still the player who just
     * moved, and that player is announced as the winner. Check only notifies and returns false, so
     * play goes on.
     */
    private boolean checkGameStatus() {
        Game.GameStatus gameStatus = game.checkGameStatus();

        switch (gameStatus) {
            case CheckMate -> {
                dispatcher.onKingInMat();
                dispatcher.onWin(game.getPlayerTurn());
                return true;
            }

            case Check -> dispatcher.onKingInCheck();
            case Draw -> {
                dispatcher.onDraw();
                return true;
            }

            case Pat -> {
                dispatcher.onPatSituation();
                return true;
            }

            case OnGoing -> {
            }
        }

        return false;
    }

    public void addListener(GameListener listener) {
        dispatcher.addListener(listener);
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void close() {
        dispatcher.close();
    }

    public List<GameListener> getListeners() {
        return dispatcher.getListeners();
    }
}
