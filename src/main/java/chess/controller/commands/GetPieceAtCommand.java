/*
 * Reads which piece, if any, stands on one square.
 */
package chess.controller.commands;

import chess.controller.Command;
import chess.controller.event.GameListener;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Piece;

public class GetPieceAtCommand extends Command {
    private final Coordinate pieceCoords;
    private Piece piece;

    public GetPieceAtCommand(Coordinate pieceCoords) {
        this.pieceCoords = pieceCoords;
        this.piece = null;
    }

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        // Off-board coordinates are refused before the board is read, and piece stays null just as
        // for an empty square.
        if (!pieceCoords.isValid()) {
            return CommandResult.NotAllowed;
        }

        piece = game.getBoard().pieceAt(pieceCoords);
        return CommandResult.NotMoved;
    }

    public Piece getPiece() {
        return piece;
    }
}
