/*
 * Mirrors a real game into a private LightGame. Registered as a listener on the real executor, it
 * forwards each start, move, castling, promotion and undo to the AIActions send methods.
 * getCommandExecutor points those methods at its own executor, so an AI can read or change the
 * copy without touching the real game. close must be called when the mirror is no longer needed.
 */
package chess.ai;

import chess.ai.actions.AIActions;
import chess.controller.CommandExecutor;
import chess.controller.commands.PromoteCommand;
import chess.controller.event.EmptyGameDispatcher;
import chess.controller.event.GameAdapter;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.LightGame;
import chess.model.Move;

public class GameSimulation extends GameAdapter implements AIActions {

    private final CommandExecutor simulation;
    private final Game gameSimulation = new LightGame();

    public GameSimulation() {
        simulation = new CommandExecutor(gameSimulation, new EmptyGameDispatcher());
    }

    @Override
    public void onPawnPromoted(PromoteCommand.PromoteType promotion, Coordinate coordinate) {
        sendPawnPromotion(promotion);
    }

    @Override
    public void onCastling(boolean bigCastling, Move kingMove, Move rookMove) {
        if(bigCastling)
            sendBigCastling();
        else
            sendCastling();
    }

    @Override
    public void onMove(Move move, boolean captured) {
        sendMove(move);
    }

    @Override
    public void onGameStart() {
        sendStartGame();
    }

    // Remove unwished moves
    @Override
    public void onPlayerTurn(Color color, boolean undone) {
        // An undone turn means the real game stepped back, so the copy undoes once for each such
        // event to stay in step.
        if(undone) {
            sendUndo();
        }
    }

    @Override
    public CommandExecutor getCommandExecutor() {
        return simulation;
    }

    public Game getGame() {
        return gameSimulation;
    }

    public ChessBoard getBoard() {
        return gameSimulation.getBoard();
    }

    public Color getPlayerTurn() {
        return gameSimulation.getPlayerTurn();
    }

    // Don't forget to call me
    public void close() {
        // Releases the private executor, which the mirror owns.
        simulation.close();
    }

}
