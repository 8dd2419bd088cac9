/*
 * Callback that StateStore.setState invokes with each newly set state.
 */
package store.observer;

public interface StateListener<S> {
    void onStateChanged(S state);
}
