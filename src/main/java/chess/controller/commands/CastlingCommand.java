/*
 * Performs small or big castling for the player to move as two ordinary board moves, king then
 * rook. Both moves are kept so undo can reverse them.
 */
package chess.controller.commands;

import chess.controller.PlayerCommand;
import chess.controller.event.GameListener;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Move;

public class CastlingCommand extends PlayerCommand {
    /**
     * Set by execute and read by undoImpl; null until a castling succeeds.
     */
    private Move kingMove;
    private Move rookMove;

    private final boolean bigCastling;

    public CastlingCommand(boolean bigCastling) {
        this.bigCastling = bigCastling;
    }

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();

        // Castling is refused while a pawn promotion is still pending.
        if (board.pawnShouldBePromoted()) {
            return CommandResult.NotAllowed;
        }

        if (bigCastling && !board.canBigCastle(game.getPlayerTurn())) {
            return CommandResult.NotAllowed;
        } else if (!bigCastling && !board.canSmallCastle(game.getPlayerTurn())) {
            return CommandResult.NotAllowed;
        }

        // Example: big castling for White moves the king from (4,7) to (2,7) and the rook from
        // (0,7) to (3,7).
        int rookBeginX = bigCastling ? 0 : 7;
        int rookEndX = bigCastling ? 3 : 5;

        int kingBeginX = 4;
        int kingEndX = bigCastling ? 2 : 6;

        // White's back rank is row 7, Black's is row 0.
        int colorLine = game.getPlayerTurn() == Color.White ? 7 : 0;

        Coordinate kingCoords = new Coordinate(kingBeginX, colorLine);
        Coordinate rookCoords = new Coordinate(rookBeginX, colorLine);

        kingMove = new Move(kingCoords, new Coordinate(kingEndX, colorLine));
        rookMove = new Move(rookCoords, new Coordinate(rookEndX, colorLine));

        board.applyMove(kingMove);
        board.applyMove(rookMove);

        // Only the king move is stored as the last move.
        board.setLastMove(kingMove);
        outputSystem.onCastling(bigCastling, kingMove, rookMove);

        return CommandResult.Moved;
    }

    public boolean isBigCastling() {
        return bigCastling;
    }

    @Override
    protected CommandResult undoImpl(Game game, GameListener outputSystem) {
        // No captured piece is passed back, since castling removes nothing.
        game.getBoard().undoMove(kingMove, null);
        game.getBoard().undoMove(rookMove, null);
        return CommandResult.Moved;
    }
}
