/*
 * Scores a piece by its material value through the visitor. getCost dispatches to the matching
 * visitPiece with visit, then flips the sign for the other color; an empty square (null) scores 0.
 */
package chess.ai;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

/**
 * Compute piece value.
 * Pieces of the given player count positive, opponent pieces negative.
 */
public class PieceCost implements PieceVisitor<Float> {

    private final Color player;
    public static final float BISHOP = 30.0F;
    /**
     * 900 is more than a full standard set of the other pieces: 8×10 + 2×30 + 2×30 + 2×50 + 90 =
     * 390, so losing the king outweighs all other material.
     */
    public static final float KING   = 900.0F;
    public static final float KNIGHT = 30.0F;
    public static final float PAWN   = 10.0F;
    public static final float QUEEN  = 90.0F;
    public static final float ROOK   = 50.0F;


    public PieceCost(Color color) {
        this.player = color;
    }

    public float getCost(Piece piece) {
        if (piece == null) {
            return 0;
        }
        float cost = visit(piece);
        // For new PieceCost(White), a black rook gives -50 and a white pawn gives 10.
        if (piece.getColor() != player) {
            cost = -cost;
        }
        return cost;
    }

    @Override
    public Float visitPiece(Bishop bishop) {
        return BISHOP;
    }

    @Override
    public Float visitPiece(King king) {
        return KING;
    }

    @Override
    public Float visitPiece(Knight knight) {
        return KNIGHT;
    }

    @Override
    public Float visitPiece(Pawn pawn) {
        return PAWN;
    }

    @Override
    public Float visitPiece(Queen queen) {
        return QUEEN;
    }

    @Override
    public Float visitPiece(Rook rook) {
        return ROOK;
    }
}
