package chess.view.consolerender;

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
 * Allows to get the appearance of each piece in string to be displayed on the console
 */
public class ConsolePieceName implements PieceVisitor<String> {

    /**
     * Get the piece printable string
     * @param piece The piece to get the string from
     * @return The string equivalent of the piece
     */
    public String getString(Piece piece) {

        // set the color depending on the color of the piece
        if (piece.getColor() == Color.Black) return "\033[38;2;0;0;0m" + visit(piece);
        else return "\033[38;2;255;255;255m" + visit(piece);
    }

    /**
     * Get the name of the bishop
     *
     * @param bishop The bishop
     * @return The letter of the bishop
     */
    @Override
    public String visitPiece(Bishop bishop) {
        // getString puts the color code before the letter and does not reset it. The Console
        // caller appends the reset after each cell.
        return "B";
    }

    /**
     * Get the name of the king
     *
     * @param king The king
     * @return The letter of the king
     */
    @Override
    public String visitPiece(King king) {
        // K is used only by the king.
        return "K";
    }

    /**
     * Get the name of the knight
     *
     * @param knight The knight
     * @return The letter of the knight
     */
    @Override
    public String visitPiece(Knight knight) {
        // N, because K is taken by the king. The promotion prompt accepts the same letter.
        return "N";
    }

    /**
     * Get the name of the pawn
     *
     * @param pawn The pawn
     * @return The letter of the pawn
     */
    @Override
    public String visitPiece(Pawn pawn) {
        // Pawns print as P even though they can never be a promotion choice.
        return "P";
    }

    /**
     * Get the name of the queen
     *
     * @param queen The queen
     * @return The letter of the queen
     */
    @Override
    public String visitPiece(Queen queen) {
        return "Q";
    }

    /**
     * Get the name of the rook
     *
     * @param rook The rook
     * @return The letter of the rook
     */
    @Override
    public String visitPiece(Rook rook) {
        return "R";
    }
}
