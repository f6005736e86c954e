package chess.view.DDDrender.world;

import chess.model.Coordinate;
import chess.model.Move;
import chess.model.Piece;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two separate records: the entity list used for rendering and closing, and a board-indexed
 * array of pieces. Each method updates only the one it names.
 */
public class World implements Closeable {

    /**
     * All of the entites in the world
     */
    private final List<Entity> entites = new ArrayList<>();

    /**
     * All of the pieces in the world
     */
    private final PieceEntity[] pieces = new PieceEntity[Coordinate.VALUE_MAX * Coordinate.VALUE_MAX];

    /**
     * Retrieves the piece entity from a given piece reference
     */
    public PieceEntity getEntity(Piece piece) {
        for (var entity : entites) {
            // Compares by identity, not equals. Returns null when no entity holds this piece.
            if (entity instanceof PieceEntity p && p.getPiece() == piece) {
                return p;
            }
        }
        return null;
    }

    /**
     * Adds a given piece to the world on the given coordinates
     * @param entity The piece to add to the world
     * @param coordinate The coordinates of the piece
     */
    public void addPiece(PieceEntity entity, Coordinate coordinate) {
        this.addEntity(entity);
        this.setPieceCoords(entity, coordinate);
    }

    /**
     * Sets the coordinates of a given piece entity
     * @param entity The piece entity to be moved
     * @param coordinate The new coordinates
     */
    public void setPieceCoords(PieceEntity entity, Coordinate coordinate) {
        // Overwrites whatever was on that square. The previous entity stays in the entity list.
        this.pieces[coordinate.toIndex()] = entity;
    }

    /**
     * Moves a piece entity
     * @param entity The entity to be moved
     * @param move The move to be applied
     */
    public void movePiece(PieceEntity entity, Move move) {
        // The finish is set before the start is cleared, so if start equals finish the square ends
        // up empty.
        this.setPieceCoords(entity, move.getFinish());
        this.setPieceCoords(null, move.getStart());
    }

    /**
     * Ejects the piece
     * @param entity The piece entity to remove
     */
    public void ejectPiece(PieceEntity entity) {
        // Removes the entity only from the entity list. Its board slot is left as is, and it is
        // not closed, here or in close().
        if (entity != null) this.entites.remove(entity);
    }

    /**
     * Retrieves the piece entity on the given coordinates
     * @param coordinate The coordinates of the piece to be returned.
     * @return The piece entity on the given coordinates.
     */
    public PieceEntity getPiece(Coordinate coordinate) {
        return this.pieces[coordinate.toIndex()];
    }

    /**
     * Adds an entity to the world
     * @param entity Entity to add
     */
    public void addEntity(Entity entity) {
        this.entites.add(entity);
    }

    /**
     * Retrieves all of the entities of the world
     * @return List of all of the entities in the world
     */
    public List<Entity> getEntites() {
        // Returns the live list, not a copy.
        return this.entites;
    }

    @Override
    public void close() throws IOException {
        // Closes in insertion order. If one close throws, the remaining entities stay open.
        for(var entity : this.entites) {
            entity.close();
        }
    }
}
