package com.app.core;

import store.observer.StateStore;

/**
 * Holds a state in its store and replaces it with the reduced one on every dispatch.
 */
public abstract class Reducer<S> {

    public final StateStore<S> store;

    public Reducer(S initialState) {
        store = new StateStore<>(initialState);
    }

    public abstract S reduce(S state, Action action);

    public void dispatch(Action action) {
        store.setState(reduce(store.getState(), action));
    }
}
