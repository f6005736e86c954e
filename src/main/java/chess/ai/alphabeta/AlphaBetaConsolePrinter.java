/*
 * Prints an AlphaBetaAI's search to the console once connect has subscribed to its three signals;
 * lastTime is set when evaluation starts and is read at completion to give the elapsed
 * milliseconds.
 */
package chess.ai.alphabeta;

import chess.ai.ais.AlphaBetaAI;

public class AlphaBetaConsolePrinter {
    private final AlphaBetaAI ai;
    private long lastTime;

    public void connect() {
        ai.onStartEval.connect((moveCount) -> {
            lastTime = System.currentTimeMillis();
            System.out.println("Evaluating " + moveCount + " moves ...");
        });

        // The carriage return redraws the same line; for example, a progress of 0.25 prints 25.00
        // %.
        ai.onProgress.connect((progress) -> System.out.printf("Progress : %.2f %%    \r", progress * 100.0f));

        ai.onCompleteEval.connect((bestMove) -> {
            System.out.println("Best move : " + bestMove + "                 ");
            System.out.println("Took " + (System.currentTimeMillis() - lastTime) + "ms");
        });
    }

    public AlphaBetaConsolePrinter(AlphaBetaAI ai) {
        this.ai = ai;
    }
}
