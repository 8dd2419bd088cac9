/*
 * Base for Robolectric tests that drive MainActivity. Each test first runs Phone.setUp, then
 * builds and fully starts the activity and lets the main looper run for 500 ms. The helpers click,
 * touch and scroll views, then idle the looper so that posted work and the 300 ms panel animations
 * finish. filters, gallery and editFirstImage also reach into the activity's renderer and gallery
 * view. Private state is read through ReflectionHelpers by field name, so renaming those fields
 * breaks the tests.
 */
package com.dorronia.feelm.natura;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronia.feelm.natura.activity.MainActivity;
import com.dorronia.feelm.natura.view.GalleryView;
import com.dorronia.gryffindor.feelm.natura.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import phone.Phone;

/**
 * MainActivity opened on the phone of stubs/host, with the steps the tests take on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void open() throws Exception {
        // Runs before the activity is built, so MainActivity starts against the phone it sets up.
        Phone.setUp();
        start();
    }

    protected void start() {
        // ActivityController.setup drives create, start, post-create, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected void idle() {
        // 500 ms is longer than the 300 ms animations, so their end runnables have already run.
        idle(500);
    }

    protected void idle(long millis) {
        // Advances the paused main looper's clock and runs everything due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends View> T view(int id) {
        // The generic return lets callers assign the result to any view type without a cast; a
        // wrong type fails with ClassCastException at the assignment.
        return activity.findViewById(id);
    }

    protected void click(int id) {
        // performClick runs the listener synchronously, but the work it posts and any animations
        // need the idle that follows.
        view(id).performClick();
        idle();
    }

    protected boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    protected String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected View item(int listId, int position) {
        RecyclerView list = view(listId);
        // Scrolling first makes the holder exist; findViewHolderForAdapterPosition returns null
        // for an unbound position, which would throw on the next line.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** The renderer's filters once its queue has run. */
    protected List<GPUImageFilter> filters() throws InterruptedException {
        // setFilterGroup only queues the group's GL setup, so settle lets the render queue run
        // first.
        Phone.settle(activity);
        // Reads MainActivity's private cameraRenderer field by name.
        CameraRenderer renderer = ReflectionHelpers.getField(activity, "cameraRenderer");
        return renderer.getFilterGroup().getFilters();
    }

    protected List<com.media.gallery.GalleryImage> gallery() {
        return ((GalleryView) view(R.id.gallery_view)).images;
    }

    protected static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel; a 101x51 bitmap reads (50, 25).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A value that the filter keeps for its shader, read from the field of that name. */
    protected static float setting(GPUImageFilter filter, String name) {
        // The value is unboxed to float, so the field must hold a float or a ClassCastException
        // follows.
        return ReflectionHelpers.getField(filter, name);
    }

    protected static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Waits for Glide to set the view's image, then checks that its left part shows the colour
     * of the file's left part: centerCrop keeps a portrait photo's width.
     */
    protected void assertShows(String path, ImageView view) throws InterruptedException {
        // Polls up to 500 times, each with 10 ms of real sleep plus 10 ms of looper time, about 5
        // s in all, since Glide loads on background threads. On time-out the checks below run
        // anyway.
        for (int i = 0; i < 500 && null == view.getDrawable(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Draws the view as laid out, so its scaling and cropping are part of what is compared.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        Bitmap photo = BitmapFactory.decodeFile(path);
        // Samples at quarter width and half height; a 1000x2000 photo is read at (250, 1000).
        int expected = photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2);
        int actual = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red, each within 8; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }
    }

    /** Opens the gallery and picks its first image for editing. */
    protected void editFirstImage() throws InterruptedException {
        click(R.id.gallery_btn);
        // Clicks the image inside the first item rather than the item itself.
        item(R.id.gallery_view, 0).findViewById(R.id.image_view).performClick();
        // settle lets the renderer's queued work finish, then idle lets the resulting UI updates
        // run.
        Phone.settle(activity);
        idle();
    }
}
