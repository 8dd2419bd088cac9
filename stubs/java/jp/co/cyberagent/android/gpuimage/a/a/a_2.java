/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage.a.a;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera helper, handing on to android.hardware.Camera.
 */
public class a_2 {

    public a_2(Context context) {
    }

    public Camera a(int id) {
        return Camera.open(id);
    }

    public int a() {
        return Camera.getNumberOfCameras();
    }

    public void a(int id, b info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        info.a = cameraInfo.facing;
    }

    /**
     * The clockwise turn that shows the camera's image upright on the activity's display.
     */
    public int a(Activity activity, int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Camera info: a is the facing. */
    public static class b {
        public int a;
    }
}
