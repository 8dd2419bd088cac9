/*
 * Single-method listener that receives one result value of type T.
 */
package com.app.core;

public interface Callback<T> {
    void onResult(T result);
}
