package chess.model;

/**
 * Classe mère de toutes les pieces du jeu.<br/>
 * Respecte le patron de conception "Visitor" ({@link PieceVisitor})
 */
public abstract class Piece {
    private final Color color;
    /**
     * A counter rather than a flag, so a trial move followed by its undo leaves hasMoved exactly
     * as before.
     */
    private int moved;

    public Piece(Color color) {
        this.color = color;
        this.moved = 0;
    }

    public void move() {
        moved += 1;
    }

    public Color getColor() {
        return color;
    }

    public boolean hasMoved() {
        return moved > 0;
    }

    /** Si la piece est deplacée en arriere */
    public void unMove() {
        moved -= 1;
    }

    public abstract <T> T accept(PieceVisitor<T> visitor);
}
