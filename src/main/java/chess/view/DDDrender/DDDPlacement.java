/*
 * Maps board coordinates to floor positions and back: cells are 0.25 wide and index 0 centres at
 * 0.875, and the inverse truncates (1 - 0.875) * 4 = 0.5 to 0.
 */
package chess.view.DDDrender;

import chess.model.Coordinate;

import org.joml.Vector2f;

public class DDDPlacement {
    public static Vector2f coordinatesToVector(Coordinate coo) {
        return coordinatesToVector(coo.getX(), coo.getY());
    }
    public static Vector2f coordinatesToVector(float x, float y) {
        return new Vector2f(0.875f - x * 0.25f, 0.875f - y * 0.25f);
    }

    public static Coordinate vectorToCoordinates(Vector2f pos) {
        final int
                x = (int) ((1-pos.x) * 4),
                y = (int) ((1-pos.y) * 4);
        return new Coordinate(x, y);
    }
}
