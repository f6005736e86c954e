/*
 * A pawn piece that dispatches to the pawn visitor overload and reports a color-based sign for
 * direction checks.
 */
package chess.model.pieces;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;

public class Pawn extends Piece
{

    /**
     * Create a new Pawn
     *
     * @param color the piece color
     */
    public Pawn(Color color)
    {
        super(color);
    }

    @Override
    public <T> T accept(PieceVisitor<T> visitor)
    {
        return visitor.visitPiece(this);
    }

    /**
     * 1 for White, -1 for any other color; rule checkers multiply direction offsets by it.
     */
    public int multiplier()
    {
        return getColor() == Color.White ? 1 : -1;
    }
}
