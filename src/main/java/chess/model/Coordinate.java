package chess.model;

import java.util.Objects;

/**
 * Position of a cell on the board: x is the column and y the row, row 0 being Black's home row.
 * Any ints are held, so off-board positions can be built and tested with isValid.
 */
public class Coordinate {
    public static final int VALUE_MAX = 8;

    private final int x;
    private final int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isValid() {
        return x >= 0 && x < VALUE_MAX && y >= 0 && y < VALUE_MAX;
    }

    /**
     * One row holds VALUE_MAX cells, as the offsets of {@link Direction} say.
     */
    public int toIndex() {
        return y * VALUE_MAX + x;
    }

    public static Coordinate fromIndex(int index) {
        return new Coordinate(index % VALUE_MAX, index / VALUE_MAX);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Coordinate coordinate) {
            return x == coordinate.x && y == coordinate.y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
