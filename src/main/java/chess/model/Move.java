package chess.model;

/**
 * Classe contenant les informations sur le déplacement
 * d'une piece (départ et arrivée).
 */
public class Move {
    private final Coordinate start, finish;
    private Coordinate deadPieceCoords;

    public Move(final Coordinate start, final Coordinate finish) {
        this.start = start;
        this.finish = finish;
        // By default the captured piece is on finish. setDeadPieceCoords points elsewhere for
        // captures off the finish cell.
        this.deadPieceCoords = finish;
    }

    public boolean isValid() {
        // A move onto its own start cell is invalid.
        return start.isValid() && finish.isValid() && !start.equals(finish);
    }

    public Coordinate getStart() { return start; }
    public Coordinate getFinish() { return finish; }

    /** Renvoie le nombre de cellule de traversée */
    public int traversedCells() {
        assert this.isValid() : "Move is invalid!";
        int diffX = getFinish().getX() - getStart().getX();
        int diffY = getFinish().getY() - getStart().getY();
        assert Math.abs(diffX) < Coordinate.VALUE_MAX : "Move is too big!";
        assert Math.abs(diffY) < Coordinate.VALUE_MAX : "Move is too big!";

        // Straight and diagonal moves return their length, for example (0,0) to (3,3) gives 3. Any
        // other shape, such as (0,0) to (1,2), gives 0.
        if (diffX == 0)
            return Math.abs(diffY);
        else if (diffY == 0)
            return Math.abs(diffX);
        else if (Math.abs(diffX) == Math.abs(diffY))
            return Math.abs(diffX);
        else
            return 0;
    }

    /** Renvoie une coordonnée entre le départ et l'arrivée */
    public Coordinate getMiddle() {
        // Averages the two cell indices, for example 8 and 24 give 16. The result is exactly
        // halfway only when their difference is even.
        return Coordinate.fromIndex((getStart().toIndex() + getFinish().toIndex()) / 2);
    }


    /**
     * Définit les coordinées de la piece morte.<br/>
     * (par défaut, c'est le coordonnée d'arrivée)
     */
    public void setDeadPieceCoords(Coordinate deadCoords) {
        this.deadPieceCoords = deadCoords;
    }

    /**
     * Renvoie le coordonnée de la piece morte ou d'arrivée
     * lors du déplacement.
     */
    public Coordinate getDeadPieceCoords() {
        return deadPieceCoords;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Move move) {
            // deadPieceCoords is not compared, so two moves differing only in captured cell are
            // equal.
            return start.equals(move.start) && finish.equals(move.finish);
        }
        return false;
    }
}
