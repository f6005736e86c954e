/*
 * One visitPiece overload per piece type, each returning T. visit dispatches through the abstract
 * Piece.accept and returns whatever accept returns.
 */
package chess.model;

import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

public interface PieceVisitor<T> {
    default T visit(Piece piece) {
        return piece.accept(this);
    }

    T visitPiece(Bishop piece);
    T visitPiece(King piece);
    T visitPiece(Knight piece);
    T visitPiece(Pawn piece);
    T visitPiece(Queen piece);
    T visitPiece(Rook piece);
}
