/*
 * Decides whether a move's shape fits a piece type, looking only at the move's start, finish,
 * direction and length, never at other pieces on the board. Each visitPiece overload is reached
 * through the piece's accept and returns the verdict for that type. PiecePathChecker builds one
 * per move and adds the board checks on top.
 */
package chess.model.rules;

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
 * Rule checker regardless of the board state
 */
public class PermissiveRuleChecker implements PieceVisitor<Boolean>
{
    private final Move move;

    /**
     * Create a new PermissiveRuleChecker
     *
     * @param move the move to check
     */
    public PermissiveRuleChecker(Move move)
    {
        this.move = move;
        // Only enforced when assertions are enabled; otherwise an invalid move reaches the checks
        // unchanged.
        assert move.isValid() : "Move is invalid!";
    }

    /**
     * Check the validity of the move for a piece
     *
     * @return true if valid
     */
    public boolean isValidFor(Piece piece)
    {
        // Each piece's accept calls back into the visitPiece overload for its own class, so the
        // result depends on the runtime type.
        return visit(piece);
    }

    @Override
    public Boolean visitPiece(Bishop bishop)
    {
        // Any of the four diagonals passes, whatever the distance; blocking pieces are not
        // considered here.
        Direction moveDirection = Direction.findDirection(move);
        switch (moveDirection)
        {
            case FrontLeft:
            case BackLeft:
            case FrontRight:
            case BackRight:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Boolean visitPiece(King king)
    {
        // Only the length is tested here, not the direction.
        return move.traversedCells() == 1;
    }

    @Override
    public Boolean visitPiece(Knight knight)
    {
        final Coordinate piecePos = move.getStart();
        // The eight L-shaped targets; for a knight at (4,4) they are (3,2), (3,6), (5,2), (5,6),
        // (6,3), (6,5), (2,3) and (2,5).
        final Coordinate[] positions = {
            new Coordinate(piecePos.getX() - 1, piecePos.getY() - 2),
            new Coordinate(piecePos.getX() - 1, piecePos.getY() + 2),
            new Coordinate(piecePos.getX() + 1, piecePos.getY() - 2),
            new Coordinate(piecePos.getX() + 1, piecePos.getY() + 2),
            new Coordinate(piecePos.getX() + 2, piecePos.getY() - 1),
            new Coordinate(piecePos.getX() + 2, piecePos.getY() + 1),
            new Coordinate(piecePos.getX() - 2, piecePos.getY() - 1),
            new Coordinate(piecePos.getX() - 2, piecePos.getY() + 1)
        };

        for (int i = 0; i < positions.length; i++)
        {
            if (move.getFinish().equals(positions[i]))
                return true;
        }

        return false;
    }

    @Override
    public Boolean visitPiece(Pawn pawn)
    {
        Direction moveDirection = Direction.findDirection(move);
        int directionIndexOffset = moveDirection.getIndexOffset();
        int distance = move.traversedCells();

        // Multiplying by the color sign puts Black's offsets on White's side, so one set of checks
        // serves both colors; a positive product is refused outright.
        if (directionIndexOffset * pawn.multiplier() > 0)
        {
            return false;
        }

        // A straight step of Front's size: one cell, or two while the pawn has not moved yet.
        if (Math.abs(directionIndexOffset) == Math.abs(Direction.Front.getIndexOffset()))
        {
            if (pawn.hasMoved())
            {
                return distance == 1;
            }
            else
            {
                return distance == 1 || distance == 2;
            }
        }
        else if (directionIndexOffset * pawn.multiplier() == Direction.FrontLeft.getIndexOffset() ||
            directionIndexOffset * pawn.multiplier() == Direction.FrontRight.getIndexOffset())
        {
            // Diagonal step of one cell; whether something is there to capture is left to
            // PiecePathChecker.
            return distance == 1;
        }

        return false;
    }

    @Override
    public Boolean visitPiece(Queen queen)
    {
        Direction moveDirection = Direction.findDirection(move);

        // Unset is the only direction refused, with no limit on distance.
        return moveDirection != Direction.Unset;
    }

    @Override
    public Boolean visitPiece(Rook rook)
    {
        Direction moveDirection = Direction.findDirection(move);

        // Only the four orthogonal directions pass, at any distance.
        switch (moveDirection)
        {
            case Front:
            case Back:
            case Left:
            case Right:
                return true;
            default:
                return false;
        }
    }
}
