/*
 * The two players. getEnemy maps each one to the other.
 */
package chess.model;

public enum Color {
    White, Black;

    public static Color getEnemy(Color color) {
        return color == Color.White ? Color.Black : Color.White;
    }
}
