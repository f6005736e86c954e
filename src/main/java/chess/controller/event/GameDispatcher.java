package chess.controller.event;

import java.util.List;

/**
 * Dispatcher des evenement de {@link Game}.<br/>
 * @see EmptyGameDispatcher
 * @see AsyncGameDispatcher
 */
public abstract class GameDispatcher extends GameAdapter {
    /**
     * Dispatchers are listeners too. The game calls the event methods, and each subclass decides
     * how to forward them.
     */
    public abstract void addListener(GameListener listener);
    public abstract List<GameListener> getListeners();
    public abstract void close();
}
