/*
 * A greedy player: it scores each plain move by the negated cost of the piece on its dead-piece
 * square, keeps the top-scoring moves and plays one of them at random.
 */
package chess.ai.ais;

import chess.ai.AI;
import chess.ai.PieceCost;
import chess.ai.actions.AIAction;
import chess.ai.actions.AIActionMove;
import chess.controller.CommandExecutor;
import chess.model.Color;
import chess.model.Move;
import chess.model.Piece;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HungryAI extends AI {
    private final PieceCost pieceCost;
    private final Random random;

    public HungryAI(CommandExecutor commandExecutor, Color color) {
        super (commandExecutor, color);
        this.pieceCost = new PieceCost(color);
        this.random = new Random();
    }

    private int getMoveCost(Move move) {
        Piece piece = getPieceAt(move.getDeadPieceCoords());
        // The cost is negated, so a lower piece cost means a better move; the int cast truncates
        // any fraction toward zero.
        return -(int) pieceCost.getCost(piece);
    }

    private List<AIAction> getBestMoves() {
        List<AIAction> actions = getAllowedActions();
        List<AIAction> bestMoves = new ArrayList<>();
        // Because the best score starts at 0, a move enters the list only with a score of 0 or
        // more; with scores -2, 0 and 3, only the 3 is kept.
        int bestCost = 0;

        for (AIAction action : actions) {
            // Only plain moves count; promotion and castling actions are chosen only when no plain
            // move is left.
            if (action instanceof AIActionMove move) {
                int moveCost = getMoveCost(move.getMove());

                if (moveCost == bestCost) {
                    bestMoves.add(move);
                } else if (moveCost > bestCost) {
                    bestMoves.clear();
                    bestMoves.add(move);
                    bestCost = moveCost;
                }
            }
        }

        // If no plain move reached 0, every allowed action stays a candidate.
        return bestMoves.isEmpty() ? actions : bestMoves;
    }

    @Override
    protected void play() {
        List<AIAction> bestMoves = getBestMoves();
        bestMoves.get(random.nextInt(bestMoves.size())).applyAction();
    }
}
