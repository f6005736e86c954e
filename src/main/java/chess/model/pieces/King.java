package chess.model.pieces;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;

public class King extends Piece
{
    /**
     * Create a new king
     *
     * @param color the piece color
     */
    public King(Color color)
    {
        super(color);
    }

    @Override
    public <T> T accept(PieceVisitor<T> visitor)
    {
        // Overload resolution picks visitPiece(King) because this has static type King.
        return visitor.visitPiece(this);
    }
}
