/*
 * Checks a move against the board: first the shape test of PermissiveRuleChecker, then what stands
 * on the path and the destination. Sliding pieces walk every cell of the path, king and knight
 * only look at the destination, and pawns get their own rules for advances, captures and en
 * passant. Checking an en passant capture also writes the captured pawn's square into the move.
 */
package chess.model.rules;

import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Direction;
import chess.model.Move;
import chess.model.Piece;
import chess.model.PieceVisitor;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

/**
 * Check if the piece pass over piece
 */
public class PiecePathChecker implements PieceVisitor<Boolean>
{
    private final ChessBoard board;
    private final Move move;

    /**
     * Create a new PiecePathChecker
     *
     * @param board the board
     * @param move  the move to check
     */
    public PiecePathChecker(ChessBoard board, Move move)
    {
        this.move = move;
        this.board = board;
    }

    /**
     * Validate the path using internal parameter
     *
     * @return true if move is valid
     */
    public boolean isValid()
    {
        // A null move and an empty start square are refused before dispatching on the piece type.
        if (move.getStart().equals(move.getFinish()))
            return false;

        Piece piece = board.pieceAt(move.getStart());

        if (piece == null) return false;

        return visit(piece);
    }

    @Override
    public Boolean visitPiece(Bishop bishop)
    {
        return basicCheck(bishop);
    }

    @Override
    public Boolean visitPiece(King king)
    {
        return destCheck(king);
    }

    @Override
    public Boolean visitPiece(Knight knight)
    {
        return destCheck(knight);
    }

    @Override
    public Boolean visitPiece(Queen queen)
    {
        return basicCheck(queen);
    }

    @Override
    public Boolean visitPiece(Rook rook)
    {
        return basicCheck(rook);
    }

    @Override
    public Boolean visitPiece(Pawn pawn)
    {
        if (!new PermissiveRuleChecker(move).isValidFor(pawn))
            return false;

        // The multiplier puts Black's direction on White's side, so Front means forward for either
        // color.
        Direction moveDirection = Direction.fromInt(Direction.findDirection(move).getIndexOffset() * pawn.multiplier());

        if (moveDirection == Direction.Front)
        {
            // A straight advance must be clear and may not capture, so the destination has to be
            // empty.
            return testPath(pawn.getColor()) && board.pieceAt(move.getFinish()) == null;
        }
        else
        {
            assert moveDirection == Direction.FrontLeft || moveDirection == Direction.FrontRight;

            // En passant is tried first because its destination square is empty.
            if (checkEnPassant())
                return true;

            Piece destPiece = board.pieceAt(move.getFinish());

            if (destPiece == null)
                return false;

            return destPiece.getColor() != pawn.getColor();
        }
    }

    /**
     * True when the last move was an opposing pawn going two cells straight, forward or back, and
     * this move lands on that move's middle cell.
     */
    private boolean checkEnPassant()
    {
        Move lastMove = board.getLastMove();
        if (lastMove == null)
            return false;

        Piece pieceToEat = board.pieceAt(lastMove.getFinish());

        if (pieceToEat == null || !(pieceToEat instanceof Pawn))
            return false;

        Piece pawn = board.pieceAt(move.getStart());

        if (pieceToEat.getColor() == pawn.getColor())
            return false;

        Direction lastMoveDir = Direction.findDirection(lastMove);

        if ((lastMoveDir != Direction.Front && lastMoveDir != Direction.Back) ||
            lastMove.traversedCells() != 2)
        {
            return false;
        }

        final Coordinate middle = lastMove.getMiddle();

        if (middle.equals(move.getFinish()) && pieceToEat instanceof Pawn)
        {
            // Records the square to clear, since it differs from this move's destination.
            move.setDeadPieceCoords(lastMove.getFinish());
            return true;
        }

        return false;
    }

    /**
     * Used for king and knight: after the shape test only the destination matters, which must be
     * empty or hold an opposing piece.
     */
    private boolean destCheck(Piece piece)
    {
        if (!new PermissiveRuleChecker(move).isValidFor(piece))
            return false;

        Piece destPiece = board.pieceAt(move.getFinish());

        if (destPiece == null)
            return true;

        return destPiece.getColor() != piece.getColor();
    }

    private boolean basicCheck(Piece piece)
    {
        if (!new PermissiveRuleChecker(move).isValidFor(piece))
            return false;

        return testPath(piece.getColor());
    }

    /**
     * Steps from the start index by the direction's offset up to distance times; the finish may
     * hold nothing or an opponent, and any occupied cell before it refuses the move. For a rook
     * going three cells, the first two cells must be empty and the third is the finish. If the
     * walk never meets the finish, the move is refused.
     */
    private boolean testPath(Color color)
    {
        Direction moveDirection = Direction.findDirection(move);
        int distance = move.traversedCells();
        int stepIndex = move.getStart().toIndex();

        for (int step = 0; step < distance; step++)
        {
            stepIndex += moveDirection.getIndexOffset();

            if (Coordinate.fromIndex(stepIndex).equals(move.getFinish()))
            {
                Piece pieceDest = board.pieceAt(move.getFinish());

                if (pieceDest == null)
                    return true;

                return pieceDest.getColor() != color;
            }
            else if (!board.isCellEmpty(Coordinate.fromIndex(stepIndex)))
            {
                return false;
            }
        }

        return false;
    }
}
