package chess.model.pieces;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;

public class Rook extends Piece
{

    /**
     * Create a new Rook
     *
     * @param color the piece color
     */
    public Rook(Color color)
    {
        super(color);
    }

    @Override
    public <T> T accept(PieceVisitor<T> visitor)
    {
        // Overload resolution picks visitPiece(Rook) because this has static type Rook.
        return visitor.visitPiece(this);
    }
}
