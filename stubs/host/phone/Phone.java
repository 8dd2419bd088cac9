/* The phone that MainActivity runs on in Robolectric (host part, stubs/, see README). */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorronia.gryffindor.feelm.natura.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Permissions granted; a back camera (id 0) and a front camera (id 1) that takes a focus area; a
 * MediaStore holding generated photos in two folders.
 */
public class Phone {

    public static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** The seeded photos, newest first. */
    public static final String[] PHOTOS = {"DCIM/Camera/IMG_0003.jpg", "Pictures/Film/FILM_0002.jpg",
            "DCIM/Camera/IMG_0001.jpg"};

    public static void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, 0);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, 1);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        int[] colours = {0xffc0392b, 0xff27ae60, 0xff2980b9};
        for (int i = PHOTOS.length - 1; i >= 0; i--) {
            File file = new File(Environment.getExternalStorageDirectory(), PHOTOS[i]);
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.DATE_ADDED, 1700000000L - i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private static void addCamera(int id, int facing, int orientation, int focusAreas) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);

        Camera camera = Camera.open(id);
        ShadowCamera.ShadowParameters parameters = shadowOf(camera.getParameters());
        parameters.initSupportedPreviewSizes();
        parameters.addSupportedPreviewSize(1920, 1080);
        parameters.addSupportedPreviewSize(640, 480);
        parameters.addSupportedPreviewSize(320, 240);
        parameters.setSupportedFocusModes("auto", "continuous-picture");
        parameters.setSupportedFlashModes("off", "torch");
        parameters.setMaxNumFocusAreas(focusAreas);
        camera.release();
    }

    /** The camera MainActivity has open, or null. */
    public static Camera camera(Activity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraController"), "camera");
    }

    /**
     * One NV21 frame of the preview size: bright grey on its top half, dark grey below.
     */
    public static void deliverFrame(Activity activity) {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height / 2, (byte) 220);
        Arrays.fill(frame, size.width * size.height / 2, size.width * size.height, (byte) 40);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Lets the renderer's GL thread finish its queue, then runs what it handed to the main thread.
     */
    public static void settle(Activity activity) throws InterruptedException {
        GLSurfaceView view = activity.findViewById(R.id.camera_surface_view);
        for (int i = 0; i < 10; i++) {
            CountDownLatch done = new CountDownLatch(1);
            view.queueEvent(done::countDown);
            // The result of await is not checked, so a GL queue still busy after ten seconds moves
            // on to the next round instead of failing.
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
