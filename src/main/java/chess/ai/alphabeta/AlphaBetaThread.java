/*
 * A pool worker that owns one game simulation and scores actions on it with a negamax search using
 * alpha-beta pruning. Every action applied during the search is undone afterwards, so the
 * simulation ends in the state it started in. Scores combine piece and position costs for the
 * configured color, with the sign flipped so each level sees the board from the side that just
 * moved.
 */
package chess.ai.alphabeta;

import chess.ai.GameSimulation;
import chess.ai.PieceCost;
import chess.ai.PiecePosCost;
import chess.ai.actions.AIAction;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Piece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlphaBetaThread extends Thread {
    private final GameSimulation simulation;
    private final PieceCost pieceCost;
    private final PiecePosCost piecePosCost;
    private final Color color;

    private static final int GREAT_MOVE = 9999;
    private static final float MAX_FLOAT = Float.MAX_VALUE;
    private static final float MIN_FLOAT = -Float.MAX_VALUE;

    public AlphaBetaThread(Runnable task, GameSimulation simulation, Color color) {
        super(task);
        this.simulation = simulation;
        this.pieceCost = new PieceCost(color);
        this.piecePosCost = new PiecePosCost(color);
        this.color = color;
    }

    /**
     * Scores a position where the side to move has no action, for the side that has just moved:
     * GREAT_MOVE if in check, else board value minus 10.
     */
    private float getEndGameEvaluation() {
        Color currentTurn = simulation.getPlayerTurn();

        if (simulation.getBoard().isKingInCheck(currentTurn)) return GREAT_MOVE;
        else return getBoardEvaluation() - 10;
    }

    /**
     * Scores the board for the side that has just moved, as negamax needs.
     */
    private float getBoardEvaluation() {
        ChessBoard board = simulation.getBoard();
        float result = 0;

        for (int i = 0; i < Coordinate.VALUE_MAX; i++) {
            for (int j = 0; j < Coordinate.VALUE_MAX; j++) {
                Coordinate coordinate = new Coordinate(i, j);
                Piece piece = board.pieceAt(coordinate);
                result += pieceCost.getCost(piece) + piecePosCost.getEvaluation(piece, coordinate);
            }
        }

        // When it is the configured color's turn, the other side has just moved, so a total of 5
        // becomes -5.
        return simulation.getPlayerTurn() == color ? -result : result;
    }

    public float getMoveValue(AIAction move, int searchDepth) {
        move.applyAction(simulation.getCommandExecutor());
        // The root action is already played, so the search runs one ply less, and its score, taken
        // from the opponent's view, is negated.
        float value = -negaMax(searchDepth - 1, MIN_FLOAT, MAX_FLOAT);
        move.undoAction(simulation.getCommandExecutor());
        return value;
    }

    private float negaMax(int depth, float alpha, float beta) {
        float value = MIN_FLOAT;
        List<AIAction> moves = simulation.getAllowedActions();

        // A node without actions returns the negated end score, so a side left in check sees
        // -9999.
        if (moves.isEmpty()) return -getEndGameEvaluation();

        List<Map.Entry<AIAction, Float>> movesCost = new ArrayList<>(moves.size());

        // Pre-score each move so the most promising ones are searched first
        for (AIAction move : moves) {
            move.applyAction();
            movesCost.add(Map.entry(move, -getBoardEvaluation()));
            move.undoAction();
        }

        // An ascending sort on the negated pre-score puts the move best for the side to move
        // first.
        Collections.sort(movesCost, (firstEntry, secondEntry) -> Float.compare(firstEntry.getValue(), secondEntry.getValue()));

        // At depth 1 the best pre-score is this node's value, so the search stops here.
        if (depth == 1) return -movesCost.getFirst().getValue();

        for (Map.Entry<AIAction, Float> moveEntry : movesCost) {
            AIAction move = moveEntry.getKey();
            move.applyAction();
            value = Float.max(value, -negaMax(depth - 1, -beta, -alpha));
            move.undoAction();
            alpha = Float.max(alpha, value);
            // Once alpha reaches beta, the remaining moves cannot change the result seen higher
            // up.
            if (alpha >= beta) break;
        }

        return value;
    }

    public GameSimulation getSimulation() {
        return simulation;
    }
}
