/*
 * Holds a list of one-argument callbacks; emit hands its argument to every connected handler, in
 * the order they were connected.
 */
package common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Signal with a single argument
 *
 * @param <T> argument type
 */
public class Signal1<T> {
    private final List<Consumer<T>> handlers = new ArrayList<>();

    public void connect(Consumer<T> handler) {
        handlers.add(handler);
    }

    public void disconnect(Consumer<T> handler) {
        // A handler connected twice is called twice per emit, and this removes only its first
        // entry.
        handlers.remove(handler);
    }

    public void emit(T arg) {
        for (var handler : handlers)
            handler.accept(arg);
    }
}
