/*
 * Keeps one visibility flag for the gallery and rebuilds GalleryState on every action.
 */
package com.app.editor.gallery;

import com.app.core.Action;
import com.app.core.Reducer;
import com.app.editor.EditorController;

public class GalleryReducer extends Reducer<GalleryState> {

    public GalleryReducer() {
        super(new GalleryState());
    }

    private boolean resolveGalleryVisible(GalleryState state, Action action) {
        // The four events mirror EditorController: MOVE_TO_GALLERY and RETURN_FROM_EDIT both lead
        // to gallery mode there and show the gallery here.
        if(EditorController.EditorEvent.MOVE_TO_GALLERY == action) {
            return true;
        }
        if(EditorController.EditorEvent.RETURN_FROM_EDIT == action) {
            return true;
        }
        if(EditorController.EditorEvent.RETURN_FROM_GALLERY == action) {
            return false;
        }
        if(EditorController.EditorEvent.MOVE_TO_EDIT == action) {
            return false;
        }
        return state.visible;
    }

    @Override
    public GalleryState reduce(GalleryState state, Action action) {
        return new GalleryState(resolveGalleryVisible(state, action));
    }
}
