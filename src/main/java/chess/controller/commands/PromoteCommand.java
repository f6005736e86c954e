/*
 * Completes a pending pawn promotion by replacing the pawn with the chosen piece of the same
 * color. It is accepted only when the board reports a promotion square holding a pawn on its
 * enemy's back rank. The replaced pawn and its square are kept so undo can put the pawn back
 * before also undoing the game's last action.
 */
package chess.controller.commands;

import chess.controller.PlayerCommand;
import chess.controller.event.GameListener;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Piece;
import chess.model.pieces.Bishop;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

public class PromoteCommand extends PlayerCommand {
    public enum PromoteType {
        Queen, Rook, Bishop, Knight
    }

    private final PromoteType promoteType;
    /**
     * Set on each execute; stays null when no promotion square is found.
     */
    private Coordinate pieceCoords;
    private Piece oldPawn;

    public PromoteCommand(PromoteType promoteType) {
        this.promoteType = promoteType;
        assert this.promoteType != null;
        this.pieceCoords = null;
        this.oldPawn = null; // Used by undo
    }

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();
        pieceCoords = board.pawnPromotePosition();

        if (pieceCoords == null) {
            return CommandResult.NotAllowed;
        }

        Piece pawn = board.pieceAt(pieceCoords);

        if (!(pawn instanceof Pawn)) {
            return CommandResult.NotAllowed;
        }

        // White promotes on row 0 and Black on row 7; a pawn anywhere else is refused.
        int destY = pieceCoords.getY();
        int enemyLine = pawn.getColor() == Color.White ? 0 : 7;

        if (destY != enemyLine) {
            return CommandResult.NotAllowed;
        }

        oldPawn = pawn;
        board.pieceComes(createPiece(promoteType, pawn.getColor()), pieceCoords);
        outputSystem.onPawnPromoted(promoteType, pieceCoords);

        // The last move is cleared after a promotion. The move is complete now, so its position is
        // saved, as undo expects.
        board.setLastMove(null);
        game.saveTraitPiecesPos();
        return CommandResult.Moved;
    }

    private Piece createPiece(PromoteType promoteType, Color color) {
        switch (promoteType) {
            case Queen -> {
                return new Queen(color);
            }

            case Rook -> {
                return new Rook(color);
            }

            case Bishop -> {
                return new Bishop(color);
            }

            case Knight -> {
                return new Knight(color);
            }
        }

        return null;
    }

    @Override
    protected CommandResult undoImpl(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();
        Piece promoted = board.pieceAt(pieceCoords);

        assert promoted != null;

        // The positions saved by execute are reverted first, and then the pawn returns to its
        // square.
        game.undoTraitPiecesPos();
        board.pieceComes(oldPawn, pieceCoords);

        // The action the game reports as last is undone too, through PlayerCommand.undo so the
        // last move is recomputed after it.
        game.getLastAction().undo(game, outputSystem);

        return CommandResult.Moved;
    }

    public PromoteType getPromoteType() {
        return promoteType;
    }
}
