/*
 * Picks a move by scoring every allowed action in parallel with a depth-limited alpha-beta search
 * and playing the highest score. The pool's thread factory gives each worker its own game
 * simulation, so each action is replayed and undone there instead of on the real game. Signals
 * report the action count, progress and the best score.
 */
package chess.ai.ais;

import chess.ai.AI;
import chess.ai.actions.AIAction;
import chess.ai.alphabeta.AlphaBetaThreadCreator;
import chess.controller.CommandExecutor;
import chess.model.Color;

import common.Signal1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AlphaBetaAI extends AI {
    public final Signal1<Integer> onStartEval = new Signal1<>();
    public final Signal1<Float> onCompleteEval = new Signal1<>();
    public final Signal1<Float> onProgress = new Signal1<>();
    private final int searchDepth;

    private static final float MAX_FLOAT = Float.MAX_VALUE;
    /**
     * This is the lowest finite float; Float.MIN_VALUE is the smallest positive one, so it cannot
     * serve as a lower bound.
     */
    private static final float MIN_FLOAT = -Float.MAX_VALUE;

    private final ExecutorService threadPool;

    public AlphaBetaAI(CommandExecutor commandExecutor, Color color, int searchDepth) {
        super(commandExecutor, color);
        this.searchDepth = searchDepth;

        // The factory gets the same count, so it prepares one simulation per thread.
        int threadCount = Runtime.getRuntime().availableProcessors();
        threadPool = Executors.newFixedThreadPool(threadCount,
                new AlphaBetaThreadCreator(commandExecutor, color, threadCount));
    }

    private AIAction getBestMove() {
        List<AIAction> actions = getAllowedActions();
        List<Future<Float>> moveEvaluations = new ArrayList<>(actions.size());

        float bestMoveValue = MIN_FLOAT;
        AIAction bestMove = null;

        onStartEval.emit(actions.size());

        for (AIAction action : actions) {
            moveEvaluations.add(threadPool.submit(() -> AlphaBetaThreadCreator.getMoveValue(action, searchDepth)));
        }

        for (int i = 0; i < actions.size(); i++) {
            // Progress is the share of results already read: with 4 actions it emits 0, 0.25, 0.5
            // and 0.75.
            onProgress.emit((float) i / actions.size());

            AIAction action = actions.get(i);
            float value = MIN_FLOAT;

            try {
                value = moveEvaluations.get(i).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            // The comparison is strict, so ties keep the earliest action, and a failed evaluation
            // left at MIN_FLOAT is never picked.
            if (value > bestMoveValue) {
                bestMoveValue = value;
                bestMove = action;
            }
        }

        onCompleteEval.emit(bestMoveValue);

        return bestMove;
    }

    @Override
    public void onGameEnd() {
        threadPool.close();
    }

    @Override
    protected void play() {
        AIAction move = getBestMove();
        move.applyAction();
    }

    @Override
    public CommandExecutor getCommandExecutor() {
        return super.getCommandExecutor();
    }
}
