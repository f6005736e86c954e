/*
 * Fetches every move the board allows for the player to move, without changing the board.
 */
package chess.controller.commands;

import chess.controller.Command;
import chess.controller.event.GameListener;
import chess.model.Game;
import chess.model.Move;

import java.util.List;

public class GetPlayerMovesCommand extends Command {
    /**
     * Null until execute runs.
     */
    private List<Move> moves;

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        moves = game.getBoard().getAllowedMoves(game.getPlayerTurn());
        return CommandResult.NotMoved;
    }

    public List<Move> getMoves() {
        return moves;
    }
}
