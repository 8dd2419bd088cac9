/*
 * Immutable gallery visibility flag; hidden by default.
 */
package com.app.editor.gallery;

public class GalleryState {
    public final boolean visible;

    public GalleryState() {
        this(false);
    }

    public GalleryState(boolean visible) {
        this.visible = visible;
    }
}
