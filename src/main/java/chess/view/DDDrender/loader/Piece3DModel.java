/*
 * Maps a chess piece to its 3D model by building an asset path from the piece's color and kind,
 * loading each path only once through ModelLoader. Loaded models sit in a static cache shared by
 * all instances.
 */
package chess.view.DDDrender.loader;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;
import chess.view.DDDrender.DDDModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Piece3DModel implements PieceVisitor<String> {
    private static final String basePath = "3d/";
    /**
     * Keyed by the full asset path; a failed load throws before put, so nothing is cached and the
     * next request retries.
     */
    private static final Map<String, DDDModel> cache = new HashMap<>();

    public DDDModel getModel(Piece piece) throws IOException {
        // A null piece returns null without touching the cache.
        if (piece == null) return null;

        // A white queen gives "3d/white-queen.fbx"; the kind comes from visit, answered by the
        // visitPiece overloads below.
        String path = basePath + colorToString(piece.getColor()) + "-" + visit(piece) + ".fbx";
        return getModel(path);
    }

    private DDDModel getModel(String path) throws IOException {
        DDDModel model = cache.get(path);
        if (model != null) return model;

        model = ModelLoader.loadModel(path);
        cache.put(path, model);
        return model;
    }

    private String colorToString(Color color) {
        // Any color other than Black maps to "white".
        return color == Color.Black ? "black" : "white";
    }

    @Override
    public String visitPiece(Bishop bishop) {
        return "bishop";
    }

    @Override
    public String visitPiece(King king) {
        return "king";
    }

    @Override
    public String visitPiece(Knight knight) {
        return "knight";
    }

    @Override
    public String visitPiece(Pawn pawn) {
        return "pawn";
    }

    @Override
    public String visitPiece(Queen queen) {
        return "queen";
    }

    @Override
    public String visitPiece(Rook rook) {
        return "rook";
    }
}
