package chess.model;

import chess.controller.PlayerCommand;
import chess.controller.commands.MoveCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Classe reponsable des regles du jeu.<br/>
 * Contient l'historique de jeu, c'est la classe principale du modèle MVC.
 */
public class Game {

    public enum GameStatus {
        Draw,       //< Match null
        Check,      //< Echec
        CheckMate,  //< Echec et mat
        OnGoing,    //< Jeu en continue
        Pat         //< Aucun coup autorisé, mais pas echec !
    }

    private final ChessBoard board = new ChessBoard();
    private Color playerTurn;

    /**
     * addAction pushes onto this stack and getLastAction pops from it.
     */
    private final Stack<PlayerCommand> movesHistory = new Stack<>();
    /// clef : hascode des positions des pieces
    /// valeur : nombre de répetitions total
    private final Map<Integer, Integer> traitsPos = new HashMap<>();

    /**
     * checkDraw needs some position count to equal exactly this value.
     */
    private static final int DRAW_REPETITONS = 3; //< Nombre de répétitions pour verifier le match nul

    public ChessBoard getBoard() {
        return board;
    }
    public Color getPlayerTurn() { return playerTurn; }

    /**
     * Resets the turn and the repetition counts. The history stack and the board are left
     * unchanged.
     */
    public void reset() {
        resetPlayerTurn();
        traitsPos.clear();
    }

    public void resetPlayerTurn() {
        playerTurn = Color.White;
    }

    /**
     * Counts the current layout. undoTraitPiecesPos must run with the board in this same layout to
     * decrement the same key.
     */
    public void saveTraitPiecesPos() {
        int piecesHash = board.hashCode();
        var count = traitsPos.get(piecesHash);
        traitsPos.put(piecesHash, count == null ? 1 : count + 1);
    }

    private boolean checkDraw() {
        return traitsPos.containsValue(DRAW_REPETITONS);
    }

    /** Change le joueur */
    public void switchPlayerTurn() {
        playerTurn = Color.getEnemy(playerTurn);
    }

    /**
     * Verifie l'état du jeu
     * @param color joueur
     * @return État du jeu
     */
    public GameStatus checkGameStatus(final Color color) {
        // Repetition is checked first, so a draw takes priority over check and mate.
        if (checkDraw())
            return GameStatus.Draw;
        // Check with no legal move is mate. No check and no legal move is Pat.
        if (board.isKingInCheck(color)) {
            if (board.hasAllowedMoves(color))
                return GameStatus.Check;
            else
                return GameStatus.CheckMate;
        } else if (!board.hasAllowedMoves(color)) {
            return GameStatus.Pat;
        }
        return GameStatus.OnGoing;
    }

    /**
     * Verifie l'état du jeu, selon le joueur qui n'à pas encore joué.
     * @return État du jeu
     */
    public GameStatus checkGameStatus() {
        // Evaluates the opponent of playerTurn.
        return checkGameStatus(Color.getEnemy(getPlayerTurn()));
    }

    public void addAction(PlayerCommand command) {
        movesHistory.add(command);
    }

    /**
     * The action is removed from history, not just read. Returns null when the history is empty.
     */
    public PlayerCommand getLastAction() {
        if (movesHistory.isEmpty()) {
            return null;
        } else {
            return movesHistory.pop();
        }
    }

    public void updateLastMove() {
        if (movesHistory.isEmpty()) { return; }
        // Reads the top without removing it. Only a MoveCommand updates the board, which also
        // clears its move cache.
        var last = movesHistory.getLast();
        if (last instanceof MoveCommand move) {
            board.setLastMove(move.getMove());
        }
    }

    public void undoTraitPiecesPos() {
        int piecesHash = board.hashCode();
        var count = traitsPos.get(piecesHash);
        if (count != null) {
            // A count may fall to 0, and its key is kept in the map.
            traitsPos.put(piecesHash, count - 1);
        }
    }

    public List<PlayerCommand> getMoves() {
        return movesHistory;
    }

    /**
     * Renvoie vrai si un pion doit etre promu dans une autre case.
     * @return vrai/faux si un pion doit etre promu
     */
    public boolean pawnShouldBePromoted() {
        return board.pawnShouldBePromoted();
    }
}
