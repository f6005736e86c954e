package chess.view.DDDrender.world;

import chess.model.Piece;
import chess.view.DDDrender.loader.Piece3DModel;

import java.io.IOException;

import org.joml.Vector3f;

/**
 * 3D entity bound to one piece of the game model.
 */
public class PieceEntity extends ModelEntity {
    /**
     * Loader of the piece models
     */
    private static final Piece3DModel modelLoader = new Piece3DModel();

    /**
     * The representation of the piece inside the chess game model
     */
    private final Piece piece;

    /**
     * Constructor of the class
     * @param piece The piece inside the chess game model
     */
    public PieceEntity(Piece piece, Vector3f position, Vector3f color, float rotation) throws IOException {
        // The static loader is shared by every PieceEntity and picks the model for the given
        // piece.
        super(modelLoader.getModel(piece), position, color, rotation);
        this.piece = piece;
    }

    /**
     * Retrieves the representation of this piece inside the chess game model
     * @return The piece represented by the piece entity
     */
    public Piece getPiece() {
        return piece;
    }
}
