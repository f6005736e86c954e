package chess.ai.alphabeta;

import chess.ai.GameSimulation;
import chess.ai.actions.AIAction;
import chess.controller.CommandExecutor;
import chess.model.Color;

import java.util.concurrent.ThreadFactory;

public class AlphaBetaThreadCreator implements ThreadFactory {
    private final GameSimulation[] simulations;
    private final Color color;
    private int currentThread = 0;

    public AlphaBetaThreadCreator(CommandExecutor commandExecutor, Color color, int threadCount) {
        this.color = color;
        // Every simulation listens to the live executor; threads receive them in creation order.
        this.simulations = new GameSimulation[threadCount];

        for (int i = 0; i < threadCount; i++) {
            simulations[i] = new GameSimulation();
            commandExecutor.addListener(simulations[i]);
        }
    }

    public static float getMoveValue(AIAction move, int searchDepth) {
        // Works only on a pool thread, since the cast needs an AlphaBetaThread; it scores on that
        // thread's simulation.
        AlphaBetaThread t = (AlphaBetaThread) Thread.currentThread();
        return t.getMoveValue(move, searchDepth);
    }

    @Override
    public Thread newThread(Runnable r) {
        AlphaBetaThread t = new AlphaBetaThread(r, simulations[currentThread], color);
        // A daemon, so the pool never keeps the program running once its window is closed; a
        // search only runs while the game's dispatcher thread waits for it.
        t.setDaemon(true);
        // Each new thread takes the next unused simulation.
        currentThread++;
        return t;
    }
}
