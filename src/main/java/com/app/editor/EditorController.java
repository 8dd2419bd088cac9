/*
 * Tracks the editor's mode and editing flag and forwards every accepted action to five child
 * reducers. reduce resolves the new mode and editing flag from the incoming state, then dispatches
 * the action to the children in a fixed order. If that dispatch flips confirmView's ratioEnabled,
 * reduce runs again from the new state with a ResumeModeAction carrying the new value. While
 * editing is true, every action except RETURN_FROM_EDIT_DONE is dropped before any child sees it.
 */
package com.app.editor;

import com.app.core.Action;
import com.app.core.Reducer;
import com.app.editor.confirm.ConfirmReducer;
import com.app.editor.gallery.GalleryReducer;
import com.app.editor.effect.EffectReducer;
import com.app.camera.ratio.RatioReducer;
import com.app.camera.ratio.ResumeModeAction;
import com.app.camera.control.CameraStateReducer;
import com.app.camera.control.EditSessionState;

public class EditorController extends Reducer<EditorState> {

    /**
     * ACTIVITY_PAUSE has no case in resolveMode or resolveEditing, so it leaves mode and editing
     * as they were and only reaches the child reducers.
     */
    public enum EditorEvent implements Action {
        MOVE_TO_GALLERY,
        RETURN_FROM_GALLERY,

        RETURN_FROM_EDIT_DONE,
        MOVE_TO_EDIT,
        RETURN_FROM_EDIT,


        ACTIVITY_PAUSE,
    }

	public final CameraStateReducer confirmView = new CameraStateReducer();
	public final GalleryReducer galleryReducer = new GalleryReducer();
	public final EffectReducer effectReducer = new EffectReducer();
	public final ConfirmReducer confirmPanelReducer = new ConfirmReducer();
	public final RatioReducer editReducer = new RatioReducer();

	public EditorController() {
		super(new EditorState());
	}

	//region resolve終的な状態の決定

	private EditorMode resolveMode(EditorState state, Action event) {
		if(EditorEvent.MOVE_TO_GALLERY == event) {
			return EditorMode.MODE_GALLERY;
		}
		if(EditorEvent.RETURN_FROM_GALLERY == event) {
			return EditorMode.MODE_CAMERA;
		}
		if(EditorEvent.MOVE_TO_EDIT == event) {
			return EditorMode.MODE_CONFIRM;
		}
		if(EditorEvent.RETURN_FROM_EDIT == event) {
			return EditorMode.MODE_GALLERY;
		}
		// Any other action, including RETURN_FROM_EDIT_DONE and ACTIVITY_PAUSE, keeps the current
		// mode.
		return state.mode;
	}

	private boolean resolveEditing(EditorState state, Action event) {
		// RETURN_FROM_EDIT sets editing on while also moving the mode to gallery, and only
		// RETURN_FROM_EDIT_DONE clears it again.
		if(EditorEvent.RETURN_FROM_EDIT == event) {
			return true;
		}
		if(EditorEvent.RETURN_FROM_EDIT_DONE == event) {
			return false;
		}
		return state.editing;
	}

	//endregion

	@Override
	public EditorState reduce(EditorState state, Action action) {
		// This returns the same state object without dispatching, so the child reducers also
		// ignore the action.
		if(state.editing && EditorEvent.RETURN_FROM_EDIT_DONE != action) {
			return state;
		}

		// Snapshot taken before dispatch, so a change of ratioEnabled caused by this action can be
		// detected afterwards.
		EditSessionState cameraState = confirmView.store.getState();
		// Resolved from the incoming state before the children run, so the recursive call below
		// starts from this mode and flag.
		EditorState newState = new EditorState(resolveMode(state, action), resolveEditing(state, action));

		// reduce
		confirmView.dispatch(action);
		galleryReducer.dispatch(action);
		effectReducer.dispatch(action);
		confirmPanelReducer.dispatch(action);
		editReducer.dispatch(action);

		// Example: ratioEnabled is false in the snapshot and true after dispatch, so reduce
		// recurses with ResumeModeAction(true). If newState.editing is true, that call stops at
		// the editing guard without dispatching the ResumeModeAction.
		if(cameraState.ratioEnabled != confirmView.store.getState().ratioEnabled) {
			// 再開可能状態が変わった場合は、その状態でもう一度reduceする
			return reduce(newState, new ResumeModeAction(confirmView.store.getState().ratioEnabled));
		}

		return newState;
	}
}
