/*
 * Drives MainActivity through each job a user can do: the camera screen and its filter strip,
 * picking a filter and its strength, ratio, timer and flash, shooting, focusing, switching
 * cameras, the gallery, editing, saving and sharing, back navigation, pause and resume, and
 * reloads. Each test acts as a user would, by clicks, key events and touch events on views. It
 * then runs the posted work with idle(), or with Phone.settle where the GL renderer is involved.
 * Only then does it check the views, the GPUImage filter chain from filters() and the rows from
 * gallery(). The tests expect three photos before any shot, so one saved shot shows as a count of
 * four. Private activity state, such as cameraProvider and the open camera, is read or replaced
 * through reflection.
 */
package com.dorronia.feelm.natura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorronia.feelm.natura.filter.DefaultFilters;
import com.dorronia.feelm.natura.view.ConfirmBottomMenuView;
import com.dorronia.gryffindor.feelm.natura.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;
import phone.Phone;

/**
 * One test for each job of the app, through MainActivity.
 */
public class JobsTest extends AppTest {

    /**
     * At start, position 0 of the strip, titled "Clear", is the picked filter, and its 90% label
     * matches the lookup filter's intensity of 0.9; the gallery button shows gallery index 0,
     * which the shooting and saving tests show is the newest image.
     */
    @Test
    public void cameraScreenOpensWithFiltersPowerAndThumbnail() throws Exception {
        assertTrue(shadowOf(Phone.camera(activity)).isPreviewing());
        assertEquals("90%", text(R.id.main_filter_power_text_view));
        assertEquals(DefaultFilters.count(), ((RecyclerView) view(R.id.filter_list)).getAdapter().getItemCount());
        assertEquals("Clear", text(item(R.id.filter_list, 0), R.id.filter_item_text_view));
        assertFalse(shown(R.id.white_curtain_top));
        assertFalse(shown(R.id.gallery_layout));

        // The filter chain starts with the lookup filter, so its intensity and image reflect the
        // picked strip entry.
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) filters().get(0);
        assertEquals(0.9f, setting(lookup, "intensity"), 1e-6);
        // The second argument of getImage is false while the back camera is open; the camera
        // switch test expects true once the front camera is open.
        assertTrue(lookup.getBitmap().sameAs(DefaultFilters.getImage(0, false)));
        assertShows(gallery().get(0).path, view(R.id.gallery_btn));
    }

    @Test
    public void filterIsPickedByTapAndBySwipes() throws Exception {
        // Tapping position 3 changes the label to 70%, not the 90% of position 0, so the strength
        // shown follows the picked filter; idle() runs the work the tap posts before the checks.
        item(R.id.filter_list, 3).performClick();
        idle();
        assertEquals("70%", text(R.id.main_filter_power_text_view));
        assertTrue(item(R.id.filter_list, 3).findViewById(R.id.filter_item_selected_view).isShown());
        assertTrue(((GPUImageLookupFilter) filters().get(0)).getBitmap().sameAs(DefaultFilters.getImage(3, false)));

        // A second tap on the already picked item hides the strength slider and a third shows it
        // again, so a repeated tap toggles the slider instead of picking again.
        item(R.id.filter_list, 3).performClick();
        assertFalse(shown(R.id.main_filter_power_view));
        item(R.id.filter_list, 3).performClick();
        assertTrue(shown(R.id.main_filter_power_view));

        // A negative distance swipes leftward and moves the pick one step on, from position 3 to
        // 4.
        swipe(-160);
        assertTrue(((GPUImageLookupFilter) filters().get(0)).getBitmap().sameAs(DefaultFilters.getImage(4, false)));
        for (int i = 0; i < 5; i++) {
            swipe(160);
        }
        assertTrue(((GPUImageLookupFilter) filters().get(0)).getBitmap().sameAs(DefaultFilters.getImage(10, false)));
    }

    /**
     * Builds the gesture by hand: a down, a move to the halfway point 50 ms later and an up at 100
     * ms, all at y 220. A swipe of -160 runs from x 270 to 110, and a swipe of 160 from x 140 to
     * 300.
     */
    private void swipe(float distance) {
        View overlay = view(R.id.camera_overlay_layout);
        long start = SystemClock.uptimeMillis();
        float x = distance < 0 ? 270 : 140;
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 220, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, x + distance / 2, 220, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, x + distance, 220, 0));
        idle();
    }

    /**
     * Touching down at half the slider's width gives 50% and intensity 0.5, so the strength is the
     * touch's x as a fraction of the width; a down event alone is enough.
     */
    @Test
    public void mainPowerSliderSetsTheFilterStrength() throws Exception {
        View slider = view(R.id.main_filter_power_view);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 10);
        assertEquals("50%", text(R.id.main_filter_power_text_view));
        assertEquals(0.5f, setting(filters().get(0), "intensity"), 1e-6);
    }

    @Test
    public void ratioTimerAndFlashToggleAndRatioIsResumed() {
        // The ratio icon is compared by the colour of its centre pixel, read before and after the
        // click, so the check only needs the drawn icon to change.
        int light = centre(bitmap(view(R.id.ratio_btn)));
        // One click turns the square ratio on: both white curtains show, the top one 120 px high.
        click(R.id.ratio_btn);
        assertTrue(shown(R.id.white_curtain_top));
        assertTrue(shown(R.id.white_curtain_bottom));
        assertEquals(120, view(R.id.white_curtain_top).getLayoutParams().height);
        assertTrue(centre(bitmap(view(R.id.ratio_btn))) != light);

        // After one click each, timer and flash are at full opacity, which is how the test tells
        // they are on.
        click(R.id.timer_btn);
        click(R.id.flash_btn);
        assertEquals(1f, view(R.id.timer_btn).getAlpha(), 0);
        assertEquals(1f, view(R.id.flash_btn).getAlpha(), 0);

        // The activity is torn down and a new one started, yet the curtains are still up, so the
        // ratio outlives the activity; one more click then clears it.
        controller.pause().stop().destroy();
        start();
        assertTrue(shown(R.id.white_curtain_top));
        click(R.id.ratio_btn);
        assertFalse(shown(R.id.white_curtain_top));
    }

    @Test
    public void shutterButtonAndVolumeKeySaveTheFrame() throws Exception {
        // A preview frame is delivered before the shutter so there is a frame to save; settle lets
        // the GL thread finish and runs what it hands to the main thread.
        Phone.deliverFrame(activity);
        click(R.id.take_btn);
        Phone.settle(activity);
        // The gallery grows from three rows to four, and its first entry is the new photo at 480
        // by 640, the frame turned a quarter turn.
        assertEquals(4, gallery().size());
        Bitmap photo = BitmapFactory.decodeFile(gallery().get(0).path);
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        assertShows(gallery().get(0).path, view(R.id.gallery_btn));

        // The volume-up key is consumed (onKeyDown returns true) and shoots like the button,
        // adding a fifth photo.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        Phone.settle(activity);
        assertEquals(5, gallery().size());
    }

    @Test
    public void tapFocusesOnlyACameraThatTakesFocusAreas() throws Exception {
        // The back camera takes no focus areas, so a tap at the centre neither requests autofocus
        // nor sets an area.
        View focus = view(R.id.camera_focus_view);
        touch(focus, MotionEvent.ACTION_UP, focus.getWidth() / 2f, focus.getHeight() / 2f);
        assertFalse(shadowOf(Phone.camera(activity)).hasRequestedAutoFocus());
        assertNull(Phone.camera(activity).getParameters().getFocusAreas());

        // The front camera takes one area. A tap at 1% of the width and height, near the corner,
        // must request autofocus in auto mode. It must still give an area inside the camera's
        // -1000 to 1000 range on every side.
        click(R.id.camera_change_btn);
        Phone.settle(activity);
        touch(focus, MotionEvent.ACTION_UP, focus.getWidth() * 0.01f, focus.getHeight() * 0.01f);
        Camera camera = Phone.camera(activity);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        assertTrue(area.toString(), -1000 <= area.left && area.right <= 1000 && -1000 <= area.top && area.bottom <= 1000);

        // Another app holds the camera when this one comes back, so none opens; a tap is ignored.
        ReflectionHelpers.setField(activity, "cameraProvider", new CameraHelper(activity) {
            @Override
            public Camera openCamera(int id) {
                throw new RuntimeException("Fail to connect to camera service");
            }
        });
        // The provider is swapped before pause and resume because resume is where a camera is
        // opened. Resume has to survive the thrown exception and leave no camera open, and the
        // later tap must pass without one.
        controller.pause().resume();
        touch(focus, MotionEvent.ACTION_UP, focus.getWidth() / 2f, focus.getHeight() / 2f);
        assertNull(Phone.camera(activity));
    }

    @Test
    public void cameraSwitchOpensTheFrontCameraBehindACurtain() throws Exception {
        // The back camera is kept so the test can check afterwards that it was released.
        Camera back = Phone.camera(activity);
        view(R.id.camera_change_btn).performClick();
        // The curtain is up right after the click, before the GL thread has run, and is gone only
        // after settle and idle, so it covers the whole switch.
        assertTrue(shown(R.id.camera_change_curtain_view));
        Phone.settle(activity);
        idle();

        assertFalse(shown(R.id.camera_change_curtain_view));
        assertTrue(shadowOf(back).isReleased());
        // Id 1 is the front camera, and the lookup image now comes from getImage with true.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((GPUImageLookupFilter) filters().get(0)).getBitmap().sameAs(DefaultFilters.getImage(0, true)));
    }

    @Test
    public void galleryOpensChoosesAFolderAndCloses() throws Exception {
        // The first three gallery cells show the first three gallery rows, in the same order.
        click(R.id.gallery_btn);
        assertTrue(shown(R.id.gallery_layout));
        for (int i = 0; i < 3; i++) {
            ImageView cell = item(R.id.gallery_view, i).findViewById(R.id.image_view);
            assertShows(gallery().get(i).path, cell);
        }

        // Tapping the folder name opens a list dialog of folder names. The test clicks the row
        // whose text is "Film", after which the gallery holds that folder's single photo.
        click(R.id.gallery_folder_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter folders = dialog.getListView().getAdapter();
        for (int i = 0; i < folders.getCount(); i++) {
            if ("Film".equals(folders.getItem(i))) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals("Film", text(R.id.gallery_folder_name));
        assertEquals(1, gallery().size());
        assertEquals(1, ((RecyclerView) view(R.id.gallery_view)).getAdapter().getItemCount());

        // Handlers are called directly with a null view, so they must not depend on the view they
        // are given.
        activity.onCloseGallery(null);
        idle();
        assertFalse(shown(R.id.gallery_layout));
    }

    @Test
    public void pickedImageIsEditedWithTheFilterListAndEachAdjustment() throws Exception {
        editFirstImage();
        assertTrue(shown(R.id.confirm_layout));
        assertFalse(shown(R.id.gallery_layout));

        // Menu position 0 opens the filter list; picking position 2 and applying puts lookup image
        // 2 into the chain.
        item(R.id.confirm_menu_list, 0).performClick();
        idle();
        assertTrue(shown(R.id.confirm_filter_layout));
        item(R.id.confirm_filter_list, 2).performClick();
        activity.onApplyFilterConfirm(null);
        idle();
        assertFalse(shown(R.id.confirm_filter_layout));
        assertTrue(((GPUImageLookupFilter) filters().get(0)).getBitmap().sameAs(DefaultFilters.getImage(2, false)));

        // Picking position 5 and then cancelling leaves image 2 in place, so a cancel restores the
        // filter that was applied before the list opened.
        item(R.id.confirm_menu_list, 0).performClick();
        item(R.id.confirm_filter_list, 5).performClick();
        activity.onCancelFilterConfirm(null);
        idle();
        assertTrue(((GPUImageLookupFilter) filters().get(0)).getBitmap().sameAs(DefaultFilters.getImage(2, false)));

        // Each later menu position opens the power layer titled with its label. A touch at 75% of
        // the width followed by apply closes the layer and marks that position with a dot.
        for (int position = 1; position < ConfirmBottomMenuView.labels.length; position++) {
            item(R.id.confirm_menu_list, position).performClick();
            idle();
            assertTrue(shown(R.id.effect_power_layer));
            assertEquals(ConfirmBottomMenuView.labels[position], text(R.id.effect_power_title_text));
            View power = view(R.id.power_scroll_view);
            touch(power, MotionEvent.ACTION_DOWN, power.getWidth() * 0.75f, 10);
            activity.onApplyEffectPower(null);
            idle();
            assertFalse(shown(R.id.effect_power_layer));
            assertTrue(item(R.id.confirm_menu_list, position).findViewById(R.id.selected_dot_view).isShown());
        }
        // After all the adjustments, the chain is the lookup filter followed by one filter per
        // menu position, in menu order. Positions 4 and 5 each get their own highlight-shadow
        // filter.
        Class<?>[] types = {GPUImageLookupFilter.class, GPUImageBrightnessFilter.class, GPUImageContrastFilter.class,
                GPUImageSharpenFilter.class, GPUImageHighlightShadowFilter.class, GPUImageHighlightShadowFilter.class,
                GPUImageSaturationFilter.class};
        List<GPUImageFilter> applied = filters();
        assertEquals(types.length, applied.size());
        for (int k = 0; k < types.length; k++) {
            assertEquals(types[k], applied.get(k).getClass());
        }

        // Reopening brightness and touching at 25% changes the filter at once, as a preview.
        // Closing without applying puts the earlier value back on the same chain position.
        float brightness = setting(applied.get(1), "brightness");
        item(R.id.confirm_menu_list, 1).performClick();
        View power = view(R.id.power_scroll_view);
        touch(power, MotionEvent.ACTION_DOWN, power.getWidth() * 0.25f, 10);
        assertTrue(brightness != setting(filters().get(1), "brightness"));
        activity.onCloseEffectPower(null);
        idle();
        assertFalse(shown(R.id.effect_power_layer));
        assertEquals(brightness, setting(filters().get(1), "brightness"), 0);
    }

    @Test
    public void editedImageIsSavedAndShared() throws Exception {
        // Saving the edit adds a fourth row at 120 by 160, the size of the seeded photos, so the
        // edit keeps the source size; the latest dialog is no longer showing once settle returns.
        editFirstImage();
        activity.onGallerySave(null);
        Phone.settle(activity);

        assertEquals(4, gallery().size());
        String saved = gallery().get(0).path;
        Bitmap photo = BitmapFactory.decodeFile(saved);
        assertEquals(120, photo.getWidth());
        assertEquals(160, photo.getHeight());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The share goes out as a chooser wrapping an ACTION_SEND of image/jpeg whose stream is a
        // file Uri of the saved path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(new File(saved)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Each back press closes only the innermost open layer, in this order: gallery, filter list,
     * power layer, then confirm layout back to the gallery, then the gallery. Only a press with
     * nothing open finishes the activity.
     */
    @Test
    public void backClosesTheInnermostLayerFirst() throws Exception {
        click(R.id.gallery_btn);
        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.gallery_layout));

        editFirstImage();
        item(R.id.confirm_menu_list, 0).performClick();
        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.confirm_filter_layout));
        assertTrue(shown(R.id.confirm_layout));

        // Position 2 opens the power layer, which back closes while the editor stays open.
        item(R.id.confirm_menu_list, 2).performClick();
        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.effect_power_layer));
        assertTrue(shown(R.id.confirm_layout));

        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.confirm_layout));
        assertTrue(shown(R.id.gallery_layout));

        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.gallery_layout));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeReopensIt() throws Exception {
        // Pause releases the camera held at that time; resume opens a new Camera object that
        // previews and can shoot, adding a fourth photo.
        Camera camera = Phone.camera(activity);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());

        controller.resume();
        idle();
        assertNotSame(camera, Phone.camera(activity));
        assertTrue(shadowOf(Phone.camera(activity)).isPreviewing());
        Phone.deliverFrame(activity);
        click(R.id.take_btn);
        Phone.settle(activity);
        assertEquals(4, gallery().size());
    }

    /**
     * The title is overwritten by hand so that only a rebind can bring it back; after onUpdateLut
     * and idle, item 1 shows DefaultFilters.getTitle(1) again.
     */
    @Test
    public void lutUpdateRebindsTheFilterStrip() {
        ((TextView) item(R.id.filter_list, 1).findViewById(R.id.filter_item_text_view)).setText("old");
        activity.onUpdateLut(null);
        idle();
        assertEquals(DefaultFilters.getTitle(1), text(item(R.id.filter_list, 1), R.id.filter_item_text_view));
    }

    @Test
    public void permissionResultReloadsTheGallery() {
        // A row for an existing file, with a new name and a DATE_ADDED above the seeded rows',
        // goes straight into the content provider, outside the app.
        File photo = new File(gallery().get(0).path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "again.jpg");
        values.put(MediaStore.Images.Media.DATE_ADDED, 1800000000L);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // A granted result for request code 1 reloads the gallery from the provider, giving four
        // rows, and resets the folder to "ALL".
        activity.onRequestPermissionsResult(1, Phone.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, gallery().size());
        assertEquals("ALL", text(R.id.gallery_folder_name));
    }
}
