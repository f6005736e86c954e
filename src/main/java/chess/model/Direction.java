/*
 * Straight-line directions, each stored as a cell-index offset where one row is 8 and one column
 * is 1. findDirection classifies a move, and fromInt looks a direction up by its offset.
 */
package chess.model;

public enum Direction {
    /**
     * Unset is 65, above every real offset, as its comment requires.
     */
    Unset(0b01000001), //! Doit etre le plus haute valeur de l'enum
    Front(-8),
    Back(8),
    Left(-1),
    Right(1),
    FrontLeft(-9),
    FrontRight(-7),
    BackLeft(7),
    BackRight(9);

    private final int indexOffset;

    Direction(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    public int getIndexOffset() {
        return indexOffset;
    }

    /**
     * Any value that is not an offset gives null: fromInt(-9) gives FrontLeft, but fromInt(2)
     * gives null.
     */
    public static Direction fromInt(int direction) {
        for (var dir: Direction.values()) {
            if (dir.getIndexOffset() == direction) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Trouve un mouvement en ligne droite
     * @param move mouvement
     * @return si non trouvé {@code Direction.Unset}
     */
    public static Direction findDirection(final Move move) {
        assert move.isValid() : "Move is invalid!";
        // Front is negative Y, so moving (4,6) to (4,4) gives diffY = -2 and returns Front.
        int diffX = move.getFinish().getX() - move.getStart().getX();
        int diffY = move.getFinish().getY() - move.getStart().getY();
        if (diffX == 0 && diffY < 0) {
            return Direction.Front;
        } else if (diffX == 0 && diffY > 0) {
            return Direction.Back;
        } else if (diffX < 0 && diffY == 0) {
            return Direction.Left;
        } else if (diffX > 0 && diffY == 0) {
            return Direction.Right;
        } else if (diffX < 0 && -diffX == diffY) {
            return Direction.BackLeft;
        } else if (diffX > 0 && diffX == diffY) {
            return Direction.BackRight;
        } else if (diffY < 0 && diffX == diffY) {
            return Direction.FrontLeft;
        } else if (diffX > 0 && diffX == -diffY) {
            return Direction.FrontRight;
        }
        // Moves that are neither straight nor diagonal, such as a knight's (1,2), end here.
        return Direction.Unset;
    }
}
