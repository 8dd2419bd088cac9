/*
 * Tests the rules beneath the jobs at two levels. The first tests dispatch events and actions into
 * a standalone EditorController and read its stores. They cover the editing guard, the ratio
 * toggle, snapshot restores on cancel and the timer text. The rest go through MainActivity as the
 * job tests do. They check how adjustment filters take their slots in the chain, how frames are
 * turned and cropped, and the timer, flash, permission and slider-drawing branches. Values from
 * the activity's own controller are read through reflection on its stateManager field.
 */
package com.dorronia.feelm.natura;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.app.camera.control.CameraStateReducer.CameraAction;
import com.app.camera.control.TimerStartAction;
import com.app.camera.control.TimerTickAction;
import com.app.editor.EditorController;
import com.app.editor.EditorController.EditorEvent;
import com.app.editor.EditorMode;
import com.app.editor.confirm.ConfirmFilterAction;
import com.app.editor.confirm.ConfirmReducer.ConfirmAction;
import com.app.editor.effect.EffectPowerAction;
import com.app.editor.effect.EffectType;
import com.app.editor.effect.MenuItem;
import com.app.editor.gallery.ConfirmDataAction;
import com.dorronia.gryffindor.feelm.natura.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import phone.Phone;

/**
 * The rules the jobs rest on: the reducers' transitions and guards, the presenter's filter slots,
 * the renderer's turn and crop, the timer and the shutter's branches.
 */
public class RulesTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so each test starts from a fresh controller,
     * separate from the one inside the activity.
     */
    private final EditorController editor = new EditorController();

    @Test
    public void editingDropsActionsUntilTheReturnIsDone() {
        // MOVE_TO_EDIT followed by RETURN_FROM_EDIT leaves editing set, with the mode back on the
        // gallery and the gallery still visible.
        editor.dispatch(EditorEvent.MOVE_TO_GALLERY);
        editor.dispatch(EditorEvent.MOVE_TO_EDIT);
        editor.dispatch(EditorEvent.RETURN_FROM_EDIT);
        assertTrue(editor.store.getState().editing);
        assertEquals(EditorMode.MODE_GALLERY, editor.store.getState().mode);
        assertTrue(editor.galleryReducer.store.getState().visible);

        // While editing is set, CHANGE_TIMER and RETURN_FROM_GALLERY are both dropped: the timer
        // stays off and the gallery stays up.
        editor.dispatch(CameraAction.CHANGE_TIMER);
        editor.dispatch(EditorEvent.RETURN_FROM_GALLERY);
        assertFalse(editor.confirmView.store.getState().timerEnabled);
        assertTrue(editor.galleryReducer.store.getState().visible);

        // RETURN_FROM_EDIT_DONE clears the flag and shows the effect layer, after which the same
        // CHANGE_TIMER takes effect.
        editor.dispatch(EditorEvent.RETURN_FROM_EDIT_DONE);
        assertFalse(editor.store.getState().editing);
        assertTrue(editor.effectReducer.store.getState().effectVisible);
        editor.dispatch(CameraAction.CHANGE_TIMER);
        assertTrue(editor.confirmView.store.getState().timerEnabled);
    }

    @Test
    public void aRatioChangeIsReplayedToTheKeptMode() {
        // Each CHANGE_RATIO flips the edit reducer's active state, on and then off.
        editor.dispatch(CameraAction.CHANGE_RATIO);
        assertTrue(editor.editReducer.store.getState().active);
        editor.dispatch(CameraAction.CHANGE_RATIO);
        assertFalse(editor.editReducer.store.getState().active);
    }

    @Test
    public void cancelsAndTheReturnFromGalleryRestoreTheirSnapshots() {
        // The items array at start is the snapshot; assertSame later checks that each cancel puts
        // back this very array, not an equal copy.
        MenuItem[] start = editor.effectReducer.store.getState().filterItems;
        editor.dispatch(new ConfirmFilterAction(EffectType.TYPE_CONTRAST));
        editor.dispatch(new EffectPowerAction(EffectType.TYPE_CONTRAST, 0.4f));
        // Index 2 of the items is contrast, matching menu position 2 in the job tests.
        MenuItem contrast = editor.effectReducer.store.getState().filterItems[2];
        assertTrue(contrast.selected);
        assertEquals(0.4f, contrast.power, 0);
        editor.dispatch(ConfirmAction.CANCEL_CONFIRM_EFFECT_LIST);
        assertSame(start, editor.effectReducer.store.getState().filterItems);

        // A power change on the lookup entry inside the filter list is undone the same way by that
        // list's cancel.
        editor.dispatch(ConfirmAction.SHOW_CONFIRM_FILTER_LIST);
        editor.dispatch(new EffectPowerAction(EffectType.TYPE_LUT, 0.2f));
        editor.dispatch(ConfirmAction.CANCEL_CONFIRM_FILTER_LIST);
        assertSame(start, editor.effectReducer.store.getState().filterItems);

        // Choosing an image in the gallery clears the selection to -1, and returning from the
        // gallery restores the snapshot.
        editor.dispatch(EditorEvent.MOVE_TO_GALLERY);
        editor.dispatch(new ConfirmDataAction("x.jpg", null));
        assertEquals(-1, editor.effectReducer.store.getState().selectedIndex);
        editor.dispatch(EditorEvent.RETURN_FROM_GALLERY);
        assertSame(start, editor.effectReducer.store.getState().filterItems);
    }

    @Test
    public void timerTextCountsWholeSecondsRoundedUp() {
        // With a start of 1000, ticks at 1000, 2200, 5999 and 7000 leave 5000, 3800, 1 and -1000
        // ms of a 5000 ms countdown. These show as 5, 4, 1 and 0, so the text is the remaining
        // time rounded up to whole seconds and stops at 0.
        editor.dispatch(new TimerStartAction(1000));
        String[] shown = new String[4];
        long[] ticks = {1000, 2200, 5999, 7000};
        for (int k = 0; k < ticks.length; k++) {
            editor.dispatch(new TimerTickAction(ticks[k]));
            shown[k] = editor.confirmView.store.getState().timerText;
        }
        assertArrayEquals(new String[]{"5", "4", "1", "0"}, shown);
        // Pausing the activity clears the timer's start to 0.
        editor.dispatch(EditorEvent.ACTIVITY_PAUSE);
        assertEquals(0, editor.confirmView.store.getState().timerStart);
    }

    @Test
    public void adjustmentFiltersAreInsertedUpdatedAndRemovedInTheirSlots() throws Exception {
        editFirstImage();
        // Slot 1 after the lookup filter holds brightness, set to half its item's power as read
        // back from the activity's store.
        adjust(1, 0.75f);
        GPUImageBrightnessFilter brightness = (GPUImageBrightnessFilter) filters().get(1);
        assertEquals(0.5f * power(1), setting(brightness, "brightness"), 1e-6);
        View slider = view(R.id.power_scroll_view);
        // Moving the slider updates the same filter object in place, still at half the new power,
        // instead of inserting another.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.25f, 10);
        assertSame(brightness, filters().get(1));
        assertEquals(0.5f * power(1), setting(brightness, "brightness"), 1e-6);

        // Closing without applying removes the filter, leaving only the lookup, and the removed
        // filter is no longer initialized.
        activity.onCloseEffectPower(null);
        idle();
        assertEquals(1, filters().size());
        assertFalse(brightness.isInitialized());
    }

    @Test
    public void highlightAndShadowShareTheirTypeByPosition() throws Exception {
        editFirstImage();
        // Shadow (position 5) alone fills slot 1 with a highlight-shadow filter whose shadows is
        // half its power and whose highlights stays at 1.
        adjust(5, 0.75f);
        List<GPUImageFilter> filters = filters();
        assertEquals(2, filters.size());
        assertEquals(0.5f * power(5), setting(filters.get(1), "shadows"), 1e-6);
        assertEquals(1f, setting(filters.get(1), "highlights"), 0);

        activity.onApplyEffectPower(null);
        // Highlight (position 4), added after shadow, still lands in slot 1 ahead of shadow, so
        // slots follow menu position, not the order of adding. Its highlights is 1 minus its power
        // and its shadows is 0.
        adjust(4, 0.5f);
        filters = filters();
        assertEquals(3, filters.size());
        assertEquals(1 - power(4), setting(filters.get(1), "highlights"), 1e-6);
        assertEquals(0f, setting(filters.get(1), "shadows"), 0);
        assertEquals(0.5f * power(5), setting(filters.get(2), "shadows"), 1e-6);
    }

    /**
     * Opens an adjustment and touches its slider at the given fraction of the width, without
     * applying it.
     */
    private void adjust(int position, float fraction) {
        item(R.id.confirm_menu_list, position).performClick();
        View slider = view(R.id.power_scroll_view);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * fraction, 10);
    }

    /**
     * Reads an item's power from the activity's own controller through its private stateManager
     * field.
     */
    private float power(int position) {
        EditorController stateManager = ReflectionHelpers.getField(activity, "stateManager");
        return stateManager.effectReducer.store.getState().filterItems[position].power;
    }

    @Test
    public void framesAreTurnedMirroredAndCutToTheSquare() throws Exception {
        // The frame, bright on its top half, comes out 480 by 640, bright at x 400 and dark at x
        // 80, so the back camera's shot is turned a quarter turn.
        Bitmap back = shoot();
        assertEquals(480, back.getWidth());
        assertEquals(640, back.getHeight());
        assertTrue(bright(back, 400, 320) && !bright(back, 80, 320));

        click(R.id.ratio_btn);
        // With the square ratio on, the 640 height is cut to 480 and the width is kept.
        Bitmap square = shoot();
        assertEquals(480, square.getWidth());
        assertEquals(480, square.getHeight());
        click(R.id.ratio_btn);

        // The front camera's shot lands bright on the left and dark on the right, the reverse of
        // the back camera's.
        click(R.id.camera_change_btn);
        Phone.settle(activity);
        Bitmap front = shoot();
        assertEquals(640, front.getHeight());
        assertTrue(bright(front, 80, 320) && !bright(front, 400, 320));
    }

    private Bitmap shoot() throws InterruptedException {
        Phone.deliverFrame(activity);
        click(R.id.take_btn);
        Phone.settle(activity);
        // Shots a second apart can share a DATE_ADDED second, so the newest is the last written file.
        return BitmapFactory.decodeFile(Collections.max(gallery(),
                Comparator.comparingLong(image -> new File(image.path).lastModified())).path);
    }

    private static boolean bright(Bitmap bitmap, int x, int y) {
        // The low byte of an ARGB pixel is blue; the frame's chroma is neutral at 128, so blue
        // tracks brightness, and 128 lies between the 220 and 40 of the two halves.
        return (bitmap.getPixel(x, y) & 0xff) > 128;
    }

    @Test
    public void timerShutterShootsAfterFiveSeconds() throws Exception {
        Phone.deliverFrame(activity);
        click(R.id.timer_btn);
        view(R.id.take_btn).performClick();
        // 2.1 s into the 5 s countdown, 2.9 s remain, shown rounded up as 3.
        idle(2100);
        assertTrue(shown(R.id.timer_text_view));
        assertEquals("3", text(R.id.timer_text_view));
        // A press during the countdown still leaves exactly one new photo after 5.1 s in all.
        view(R.id.take_btn).performClick();
        idle(3000);
        Phone.settle(activity);
        assertFalse(shown(R.id.timer_text_view));
        assertEquals(4, gallery().size());
    }

    @Test
    public void flashLightsTheTorchUntilTheShotIsSaved() throws Exception {
        Phone.deliverFrame(activity);
        click(R.id.flash_btn);
        view(R.id.take_btn).performClick();
        Camera camera = Phone.camera(activity);
        // The torch goes on as soon as the shutter is pressed and is back off once the shot is
        // saved.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        idle(600);
        Phone.settle(activity);
        assertEquals(4, gallery().size());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void shutterWithoutCameraPermissionAsksAndShootsNothing() throws Exception {
        // With the camera permission denied, the shutter saves nothing and requests only that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        Phone.deliverFrame(activity);
        click(R.id.take_btn);
        Phone.settle(activity);
        assertEquals(3, gallery().size());
        assertArrayEquals(new String[]{"android.permission.CAMERA"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void slidersDrawTheirHandleWhereTheyAreTouched() throws Exception {
        editFirstImage();
        item(R.id.confirm_menu_list, 2).performClick();
        idle();
        View power = view(R.id.power_scroll_view);
        // Before any touch, the contrast slider's centre pixel is the opaque dark grey 0xff333333.
        assertEquals(0xff333333, centre(drawn(power)));

        // Laid out away from the parent's left edge, each slider still draws in its own coordinates.
        for (View slider : new View[]{power, view(R.id.main_filter_power_view)}) {
            // Touching at x 200 and then moving the view 60 px right must still give an opaque
            // handle pixel at x 200 of its own drawing.
            touch(slider, MotionEvent.ACTION_DOWN, 200, 10);
            slider.layout(60, 0, 60 + slider.getWidth(), 80);
            assertEquals(0xff, Color.alpha(drawn(slider).getPixel(200, 36)));
        }
    }

    private static Bitmap drawn(View view) {
        // Draws the view into a bitmap of its own size, so pixel positions are in the view's
        // coordinates wherever it sits in its parent.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }
}
