package chess.view.simplerender;

import chess.model.Color;
import chess.model.Piece;
import chess.model.PieceVisitor;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

import common.AssetManager;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class is a visitor that returns the corresponding icon representing a
 * piece.
 * 
 * The icons are located in the folder pieces2D
 */
public class PieceIcon implements PieceVisitor<String> {
    private static final String basePath = "pieces2D/"; // Réprésente le chemin vers les ressources du dossier pieces2D
    /**
     * Static, so every PieceIcon shares it; Window creates a new PieceIcon on each refresh and
     * still reuses icons that were already loaded.
     */
    private static final Map<String, Icon> cache = new HashMap<>(); // garder en mémoire les icons

    /**
     * Obtenir une icône qui représente la pièce spécifiée, null si {@code piece}
     * vaut {@code null}
     * 
     * @throws IOException
     */
    public Icon getIcon(Piece piece) throws IOException {
        if (piece == null)
            return null;

        // With the visitPiece names below, a black king gives "pieces2D/black-king.png"; the file
        // names on disk must follow this color-name pattern.
        String path = basePath + colorToString(piece.getColor()) + "-" + visit(piece) + ".png";
        return getIcon(path);
    }

    /**
     * Utilisé pour ne retourner qu'un icône par fichier, cette méthode
     * récupère le cache suivant le chemin de l'icône
     * 
     * @param path chemin de l'icon
     * @throws IOException
     */
    private Icon getIcon(String path) throws IOException {
        // Only a cache miss reads and scales the file, so each path is loaded at most once.
        Icon image = cache.get(path);
        if (image != null)
            return image;

        // Scaled to 100x100 because the 800px board is split into 8 columns of 100px, so one icon
        // fills one cell.
        try (InputStream stream = AssetManager.getResource(path)) {
            image = new ImageIcon(new ImageIcon(stream.readAllBytes()) // Met une image en taille global
                    .getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)); // 100x100, SCALE_SMOOTH pour un
                                                                                  // redimensioné qui a une bonne qualité
        }
        cache.put(path, image);

        return image;
    }

    /**
     * Utilisé pour le path pour obtenir l'icône
     * 
     * @param color
     */
    private String colorToString(Color color) {
        // Any value other than Black, null included, maps to "white".
        return (color == Color.Black ? "black" : "white");
    }

    // Ces méthodes permette de définir quel icône affiché selon le type de pièce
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
