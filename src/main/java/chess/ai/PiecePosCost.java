/*
 * Scores how well a piece stands on a cell, as a small positional bonus for the AI. getEvaluation
 * takes the table for the piece's kind from the visitPiece overloads below, each of which returns
 * one shared static array. It reads that table at the row seen from the piece's own side, then
 * flips the sign when the piece belongs to the other player. The same six tables therefore serve
 * both colors and both points of view, and the player fixed at construction only decides the sign.
 */
package chess.ai;

import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Piece;
import chess.model.PieceVisitor;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

/**
 * Compute a bonus for a piece standing on a cell.
 * Pieces of the given player count positive, opponent pieces negative.
 */
public class PiecePosCost implements PieceVisitor<float[]> {

    /**
     * Bonuses are from this player's point of view.
     */
    private final Color player;

    /**
     * Tables are read from White's side, indexed y * VALUE_MAX + x: row 0 is White's far row and
     * row 7 its home row. Black reads them mirrored (7 - y). They stay within 5, half a pawn, so
     * material decides first.
     */
    private static final float[] PAWN = {
        0, 0, 0, 0, 0, 0, 0, 0,
        5, 5, 5, 5, 5, 5, 5, 5,
        1, 1, 2, 3, 3, 2, 1, 1,
        0.5f, 0.5f, 1, 2.5f, 2.5f, 1, 0.5f, 0.5f,
        0, 0, 0, 2, 2, 0, 0, 0,
        0.5f, -0.5f, -1, 0, 0, -1, -0.5f, 0.5f,
        0.5f, 1, 1, -2, -2, 1, 1, 0.5f,
        0, 0, 0, 0, 0, 0, 0, 0,
    };

    /**
     * Knights lose most on the rim and in the corners (down to -5) and gain most on the four
     * center cells (2).
     */
    private static final float[] KNIGHT = {
        -5, -4, -3, -3, -3, -3, -4, -5,
        -4, -2, 0, 0, 0, 0, -2, -4,
        -3, 0, 1, 1.5f, 1.5f, 1, 0, -3,
        -3, 0.5f, 1.5f, 2, 2, 1.5f, 0.5f, -3,
        -3, 0, 1.5f, 2, 2, 1.5f, 0, -3,
        -3, 0.5f, 1, 1.5f, 1.5f, 1, 0.5f, -3,
        -4, -2, 0, 0.5f, 0.5f, 0, -2, -4,
        -5, -4, -3, -3, -3, -3, -4, -5,
    };

    private static final float[] BISHOP = {
        -2, -1, -1, -1, -1, -1, -1, -2,
        -1, 0, 0, 0, 0, 0, 0, -1,
        -1, 0, 0.5f, 1, 1, 0.5f, 0, -1,
        -1, 0.5f, 0.5f, 1, 1, 0.5f, 0.5f, -1,
        -1, 0, 1, 1, 1, 1, 0, -1,
        -1, 1, 1, 1, 1, 1, 1, -1,
        -1, 0.5f, 0, 0, 0, 0, 0.5f, -1,
        -2, -1, -1, -1, -1, -1, -1, -2,
    };

    /**
     * Rooks gain 1 on row 1, the opponent's second row, and lose 0.5 on the edge files of rows 2
     * to 6.
     */
    private static final float[] ROOK = {
        0, 0, 0, 0, 0, 0, 0, 0,
        0.5f, 1, 1, 1, 1, 1, 1, 0.5f,
        -0.5f, 0, 0, 0, 0, 0, 0, -0.5f,
        -0.5f, 0, 0, 0, 0, 0, 0, -0.5f,
        -0.5f, 0, 0, 0, 0, 0, 0, -0.5f,
        -0.5f, 0, 0, 0, 0, 0, 0, -0.5f,
        -0.5f, 0, 0, 0, 0, 0, 0, -0.5f,
        0, 0, 0, 0.5f, 0.5f, 0, 0, 0,
    };

    private static final float[] QUEEN = {
        -2, -1, -1, -0.5f, -0.5f, -1, -1, -2,
        -1, 0, 0, 0, 0, 0, 0, -1,
        -1, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0, -1,
        -0.5f, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0, -0.5f,
        0, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0, -0.5f,
        -1, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0, -1,
        -1, 0, 0.5f, 0, 0, 0, 0, -1,
        -2, -1, -1, -0.5f, -0.5f, -1, -1, -2,
    };

    /**
     * The king gains only on its home row and the row in front of it (3 on b and g of the home
     * row), and every cell further up costs between -1 and -5.
     */
    private static final float[] KING = {
        -3, -4, -4, -5, -5, -4, -4, -3,
        -3, -4, -4, -5, -5, -4, -4, -3,
        -3, -4, -4, -5, -5, -4, -4, -3,
        -3, -4, -4, -5, -5, -4, -4, -3,
        -2, -3, -3, -4, -4, -3, -3, -2,
        -1, -2, -2, -2, -2, -2, -2, -1,
        2, 2, 0, 0, 0, 0, 2, 2,
        2, 3, 1, 0, 0, 1, 3, 2,
    };

    /**
     * The color sets only the sign, and every instance reads the same tables.
     */
    public PiecePosCost(Color color) {
        this.player = color;
    }

    /**
     * An empty cell (null) counts 0. Opponent pieces are negated.
     */
    public float getEvaluation(Piece piece, Coordinate coordinate) {
        if (piece == null) {
            return 0;
        }
        // Black rows are mirrored so that both sides read their home row at 7: a Black piece on d5
        // (y = 3) reads row 7 - 3 = 4, the row a White piece on d4 (y = 4) reads.
        int y = piece.getColor() == Color.White ? coordinate.getY() : Coordinate.VALUE_MAX - 1 - coordinate.getY();
        // A White knight on d4 is x = 3, y = 4, so it reads index 4 * 8 + 3 = 35 and gets bonus 2,
        // while on a1 it reads index 56 and gets -5. The coordinate must be on the board, because
        // nothing here checks it.
        float bonus = visit(piece)[y * Coordinate.VALUE_MAX + coordinate.getX()];
        // A White knight on d4 thus gives 2 to a White evaluator and -2 to a Black one.
        if (piece.getColor() != player) {
            bonus = -bonus;
        }
        return bonus;
    }

    @Override
    public float[] visitPiece(Bishop bishop) {
        return BISHOP;
    }

    @Override
    public float[] visitPiece(King king) {
        return KING;
    }

    @Override
    public float[] visitPiece(Knight knight) {
        return KNIGHT;
    }

    @Override
    public float[] visitPiece(Pawn pawn) {
        return PAWN;
    }

    @Override
    public float[] visitPiece(Queen queen) {
        return QUEEN;
    }

    @Override
    public float[] visitPiece(Rook rook) {
        return ROOK;
    }
}
