/*
 * Work returning a T; CameraRenderer.queue runs it and discards the result.
 */
package com.app.core;

public interface Task<T> {
    T execute();
}
