/*
 * Lists the destinations the board allows for the piece on one square, but only when that piece
 * belongs to the player to move.
 */
package chess.controller.commands;

import chess.controller.Command;
import chess.controller.event.GameListener;
import chess.model.ChessBoard;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Piece;

import java.util.ArrayList;
import java.util.List;

public class GetAllowedMovesPieceCommand extends Command {
    private final Coordinate start;
    private List<Coordinate> destinations;

    public GetAllowedMovesPieceCommand(Coordinate start) {
        this.start = start;
        // Starts empty so that a refused query still yields a list, not null.
        destinations = new ArrayList<>();
    }

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();
        Piece piece = board.pieceAt(start);

        // Empty squares and the opponent's pieces are refused, which keeps the empty list.
        if (piece == null) {
            return CommandResult.NotAllowed;
        }

        if (piece.getColor() != game.getPlayerTurn()) {
            return CommandResult.NotAllowed;
        }

        destinations = board.getPieceAllowedMoves(start);

        return CommandResult.NotMoved;
    }

    public List<Coordinate> getDestinations() {
        return destinations;
    }
}
