/* Stand-in for the camera helper of GPUImage's sample app, which no served library holds (stubs/, see README). */
package jp.co.cyberagent.android.gpuimage.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera helper, handing on to android.hardware.Camera.
 */
public class CameraHelper {

    public CameraHelper(Context context) {
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public void getCameraInfo(int id, CameraInfo2 info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        info.facing = cameraInfo.facing;
    }

    /**
     * The clockwise turn that shows the camera's image upright on the activity's display.
     */
    public int getCameraDisplayOrientation(Activity activity, int id) {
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

    /** Camera info: the facing. */
    public static class CameraInfo2 {
        public int facing;
    }
}
