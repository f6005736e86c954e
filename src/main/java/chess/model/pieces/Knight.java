package chess.model.pieces;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;

public class Knight extends Piece
{

    /**
     * Create a new Knight
     *
     * @param color the piece color
     */
    public Knight(Color color)
    {
        super(color);
    }

    @Override
    public <T> T accept(PieceVisitor<T> visitor)
    {
        // Overload resolution picks visitPiece(Knight) because this has static type Knight.
        return visitor.visitPiece(this);
    }
}
