/*
 * Immutable editor mode plus an editing flag; the default is camera mode, not editing.
 */
package com.app.editor;

public class EditorState {
    public final EditorMode mode;
    public final boolean editing;

    public EditorState() {
        this(EditorMode.MODE_CAMERA, false);
    }

    public EditorState(EditorMode mode, boolean editing) {
        this.mode = mode;
        this.editing = editing;
    }
}
