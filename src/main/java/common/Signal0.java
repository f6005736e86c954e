/*
 * Keeps a list of no-argument handlers and runs each of them, in the order they were connected,
 * whenever emit is called.
 */
package common;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal without argument
 */
public class Signal0 {
    private final List<Runnable> handlers = new ArrayList<>();

    public void connect(Runnable handler) {
        handlers.add(handler);
    }

    public void disconnect(Runnable handler) {
        // Removes only the first matching entry, so a handler connected twice still runs once
        // after a single disconnect.
        handlers.remove(handler);
    }

    public void emit() {
        for (var handler : handlers)
            handler.run();
    }
}
