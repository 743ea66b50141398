/*
 * dispatch calls listeners synchronously; there is no removal.
 */
package n.a.z;

import java.util.ArrayList;
import java.util.function.Consumer;

/** Stand-in for the engine's signal: listeners get each value in the order they were added. */
public class Signal<T> {

    private final ArrayList<Consumer<T>> listeners = new ArrayList<>();

    public void add(Consumer<T> listener) {
        this.listeners.add(listener);
    }

    public void dispatch(T value) {
        for (Consumer<T> listener : this.listeners) {
            listener.accept(value);
        }
    }
}
