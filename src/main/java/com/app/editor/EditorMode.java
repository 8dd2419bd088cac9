/*
 * The three screens the editor can be in: camera, gallery, confirm.
 */
package com.app.editor;

public enum EditorMode {
    MODE_CAMERA,
    MODE_GALLERY,
    MODE_CONFIRM
}
