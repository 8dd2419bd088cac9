package com.app.core;

/**
 * Marker for everything a Reducer can be dispatched.
 */
public interface Action {
}
