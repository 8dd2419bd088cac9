package store.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The current state, and the listeners told of every new one in the order they subscribed.
 */
public class StateStore<S> {

    private final List<StateListener<S>> listeners = new ArrayList<>();
    private S state;

    public StateStore(S initialState) {
        state = initialState;
    }

    public S getState() {
        return state;
    }

    public void subscribe(StateListener<S> listener) {
        listeners.add(listener);
    }

    public void setState(S newState) {
        state = newState;
        for (StateListener<S> listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(newState);
        }
    }
}
