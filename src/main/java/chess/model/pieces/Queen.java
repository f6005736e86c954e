package chess.model.pieces;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;

public class Queen extends Piece
{

    /**
     * Create a new Queen
     *
     * @param color the piece color
     */
    public Queen(Color color)
    {
        super(color);
    }

    @Override
    public <T> T accept(PieceVisitor<T> visitor)
    {
        // Overload resolution picks visitPiece(Queen) because this has static type Queen.
        return visitor.visitPiece(this);
    }
}
