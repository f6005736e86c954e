/*
 * Broadcasts each game event to every registered listener on one background thread, so the method
 * that raises an event returns before any listener runs. Each event method wraps its listener call
 * in a task and hands it to asyncForEachCall, which queues a walk over the listener list. The
 * listener list and the executor are the only state, and both are shared between the caller and
 * the worker. Listeners may be added at any time. Calling close stops the queue from accepting
 * further events.
 */
package chess.controller.event;

import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Dispatcher des evenement de {@link Game}. <br/>
 * Dispatch les événements de maniere asynchrone
 * avec {@link java.util.concurrent.ExecutorService}.
 * @see GameDispatcher
 * @see EmptyGameDispatcher
 */
public class AsyncGameDispatcher extends GameDispatcher {
    /**
     * Copied on write, so listeners may be added while the worker thread goes through them.
     */
    private final List<GameListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A single-thread executor runs queued tasks one at a time in the order they were submitted,
     * so listeners get events in the order raised and never two at once.
     */
    private final ExecutorService executor;

    public AsyncGameDispatcher() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void addListener(GameListener listener) {
        listeners.add(listener);
    }

    /**
     * The list is walked when the task runs, not when it is queued, so a listener added in between
     * still gets that event.
     */
    private void asyncForEachCall(final Consumer<GameListener> func) {
        executor.execute(() -> listeners.forEach(func));
    }

    @Override
    public void onPlayerTurn(final Color color, final boolean undone) {
        asyncForEachCall(l -> l.onPlayerTurn(color, undone));
    }

    @Override
    public void onWin(final Color color) {
        asyncForEachCall(l -> l.onWin(color));
    }

    @Override
    public void onKingInCheck() {
        asyncForEachCall(GameListener::onKingInCheck);
    }

    @Override
    public void onKingInMat() {
        asyncForEachCall(GameListener::onKingInMat);
    }

    @Override
    public void onPatSituation() {
        asyncForEachCall(GameListener::onPatSituation);
    }

    @Override
    public void onSurrender(final Color color) {
        asyncForEachCall(l -> l.onSurrender(color));
    }

    @Override
    public void onGameStart() {
        asyncForEachCall(GameListener::onGameStart);
    }

    @Override
    public void onPromotePawn(final Coordinate pieceCoords) {
        asyncForEachCall(l -> l.onPromotePawn(pieceCoords));
    }

    @Override
    public void onBoardUpdate() {
        asyncForEachCall(GameListener::onBoardUpdate);
    }

    @Override
    public void onGameEnd() {
        asyncForEachCall(GameListener::onGameEnd);
    }

    @Override
    public void onMove(final Move move, final boolean captured) {
        // The Move object itself is captured, so listeners read its state as it is when the worker
        // gets to it.
        asyncForEachCall(l -> l.onMove(move, captured));
    }

    @Override
    public void onMoveNotAllowed(final Move move) {
        asyncForEachCall(l -> l.onMoveNotAllowed(move));
    }

    @Override
    public void onDraw() {
        asyncForEachCall(GameListener::onDraw);
    }

    @Override
    public void onCastling(final boolean bigCastling, Move kingMove, Move rookMove) {
        asyncForEachCall(l -> l.onCastling(bigCastling, kingMove, rookMove));
    }

    @Override
    public void onPawnPromoted(final PromoteCommand.PromoteType promotion, Coordinate coordinate) {
        asyncForEachCall(l -> l.onPawnPromoted(promotion, coordinate));
    }

    /**
     * shutdown lets queued events finish but refuses new tasks, so raising an event after close
     * makes execute throw RejectedExecutionException.
     */
    @Override
    public void close() {
        executor.shutdown();
    }

    /**
     * Returns the live list rather than a copy, so listeners added through it are also dispatched
     * to.
     */
    @Override
    public List<GameListener> getListeners() {
        return this.listeners;
    }
}
