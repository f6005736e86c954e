package chess.model.pieces;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;

public class Bishop extends Piece
{

    /**
     * Create a new Bishop
     *
     * @param color the piece color
     */
    public Bishop(Color color)
    {
        super(color);
    }

    @Override
    public <T> T accept(PieceVisitor<T> visitor)
    {
        // Overload resolution picks visitPiece(Bishop) because this has static type Bishop.
        return visitor.visitPiece(this);
    }
}
