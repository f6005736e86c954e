/*
 * Plays one move for the player to move and keeps what undo needs. processMove refuses the move
 * during a pending promotion, for an empty start square, an opponent's piece, an invalid path, or
 * a move that leaves the mover's king in check. Otherwise it applies the move, and if a pawn now
 * needs promoting it asks for that and reports ActionNeeded. execute then saves piece positions
 * for completed moves and reports refused ones to the listener.
 */
package chess.controller.commands;

import chess.controller.PlayerCommand;
import chess.controller.event.GameListener;
import chess.model.ChessBoard;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Move;
import chess.model.Piece;
import chess.model.rules.PiecePathChecker;

public class MoveCommand extends PlayerCommand {
    private final Move move;
    /**
     * The piece removed by the move, or null; undoImpl puts it back.
     */
    private Piece deadPiece;

    public MoveCommand(Move move) {
        this.move = move;
        this.deadPiece = null;
    }

    public Move getMove() {
        return move;
    }

    public Piece getDeadPiece() {
        return deadPiece;
    }

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        CommandResult result = processMove(game, outputSystem);

        switch (result) {
            case NotAllowed -> outputSystem.onMoveNotAllowed(move);
            case Moved -> {
                // Only a completed move saves positions here; a move awaiting promotion has its
                // positions saved by PromoteCommand instead.
                game.saveTraitPiecesPos();
            }
            case ActionNeeded -> {
            }
            case NotMoved -> {
            }
            default -> {
                return null;
            }
        }

        return result;
    }

    private CommandResult processMove(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();

        if (game.pawnShouldBePromoted()) {
            return CommandResult.NotAllowed;
        }

        Piece piece = board.pieceAt(move.getStart());

        if (piece == null) {
            return CommandResult.NotAllowed;
        }

        if (piece.getColor() != game.getPlayerTurn()) {
            return CommandResult.NotAllowed;
        }

        boolean valid = new PiecePathChecker(board, move).isValid();

        if (!valid) {
            return CommandResult.NotAllowed;
        }

        // Read before applyMove, because applying the move changes the board.
        deadPiece = board.pieceAt(move.getDeadPieceCoords());
        board.applyMove(move);

        // The move is tried on the board first; if it leaves the mover's own king in check, it is
        // taken back and refused.
        if (board.isKingInCheck(game.getPlayerTurn())) {
            board.undoLastMove();
            return CommandResult.NotAllowed;
        }

        // With a promotion pending, the last move is not set here, and the turn stays put because
        // the executor does not switch turns on ActionNeeded.
        if (tryPromote(game, outputSystem)) {
            outputSystem.onMove(move, deadPiece != null);
            return CommandResult.ActionNeeded;
        }

        board.setLastMove(move);
        outputSystem.onMove(move, deadPiece != null);

        return CommandResult.Moved;
    }

    @Override
    protected CommandResult undoImpl(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();

        // Reverts the saved positions first and then the board move, putting back any captured
        // piece.
        game.undoTraitPiecesPos();
        board.undoMove(move, deadPiece);

        return CommandResult.Moved;
    }

    private boolean tryPromote(Game game, GameListener outputSystem) {
        Coordinate pawnPos = game.getBoard().pawnPromotePosition();
        if (pawnPos == null) {
            return false;
        }
        outputSystem.onPromotePawn(pawnPos);
        return true;
    }
}
