/*
 * Couples a Camera's preview callback with a GLSurfaceView. attachSurface must run before any
 * queue or requestRender call, since both go through the stored view. Preview frames are stored
 * under this object's lock and read back by takeFrame. saveImage, the queued part of
 * setFilterGroup and the surface callbacks all run on the GL thread in queue order. The flags and
 * the image are volatile because other threads write them while the camera and GL threads read
 * them.
 */
package com.dorronia.feelm.natura;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.core.Callback;
import com.app.core.Task;
import com.app.util.RectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Shows the camera's frames or the picked image through the filter group, and runs the work
 * queued for its GL thread in order. The filters are set up on that thread but no frame is drawn
 * through them, so a saved photo is the frame or the image as it came.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    private final Context context;
    private GLSurfaceView surfaceView;
    /**
     * Volatile because setFilterGroup may set it off the GL thread while onSurfaceCreated and
     * onSurfaceChanged read it there.
     */
    private volatile GPUImageFilterGroup filterGroup;
    /**
     * Last surface size from onSurfaceChanged; zero until the first call.
     */
    private int outputWidth;
    private int outputHeight;

    /**
     * Degrees passed to Matrix.postRotate in takeFrame; only setupCamera sets it, together with
     * the two flips.
     */
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * rendering is set by setupCamera and cleared by stopRendering, and liveInput follows
     * setToolbarEnabled. Both must be true for a frame to be kept.
     */
    private volatile boolean rendering;
    private volatile boolean liveInput = true;
    /**
     * True shows and saves the camera frame; false uses the picked image.
     */
    private volatile boolean showCamera = true;

    /**
     * frame and its size are written together under this object's lock, so takeFrame never pairs
     * one frame's bytes with another's size.
     */
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    /**
     * Null when nothing is picked, after "_BLANK" or after a failed decode. It is volatile since
     * setImagePath writes it on the caller's thread and saveImage reads it on the GL thread.
     */
    private volatile Bitmap image;
    private final RectF imageArea = new RectF();

    public CameraRenderer(Context context) {
        this.context = context;
    }

    /**
     * GLSurfaceView requires setEGLContextClientVersion before setRenderer and setRenderMode after
     * it. WHEN_DIRTY means a frame is drawn only on requestRender.
     */
    public void attachSurface(GLSurfaceView view) {
        surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public GPUImageFilterGroup getFilterGroup() {
        return filterGroup;
    }

    public void setFilterGroup(final GPUImageFilterGroup group) {
        // The field is set at once so getFilterGroup sees the new group. Its GL setup is queued to
        // the GL thread, where the GL context and the output size live.
        filterGroup = group;
        queue(new Runnable() {
            @Override
            public void run() {
                group.ifNeedInit();
                group.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
        requestRender();
    }

    /**
     * Frames of this camera are kept from now on, turned and mirrored as given when saved.
     */
    public void setupCamera(Camera camera, int rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        // Set before the callback is registered so that the first frame is not dropped.
        rendering = true;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while stopped or while liveInput is false, so the last kept frame
        // stays as the one saved.
        if (!rendering || !liveInput) {
            return;
        }
        // The preview size is read on each frame so a size change is paired with the matching
        // bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        synchronized (this) {
            frame = data;
            frameWidth = size.width;
            frameHeight = size.height;
        }
        // Only schedules a draw; onDrawFrame just clears the surface.
        requestRender();
    }

    /**
     * Until the next setupCamera no frame is taken.
     */
    public void stopRendering() {
        rendering = false;
    }

    public void setToolbarEnabled(boolean enabled) {
        // Gates frame intake only: false makes onPreviewFrame ignore new frames.
        liveInput = enabled;
    }

    /** The source becomes the live camera. */
    public void showEdit() {
        showCamera = true;
        requestRender();
    }

    /** The source becomes the picked image. */
    public void hideEdit() {
        showCamera = false;
        requestRender();
    }

    /**
     * "_BLANK" clears the image.
     */
    public void setImagePath(String path) {
        // Decoded at full size on the calling thread. BitmapFactory returns null on failure, which
        // leaves no image, as "_BLANK" does.
        image = "_BLANK".equals(path) ? null : BitmapFactory.decodeFile(path);
        requestRender();
    }

    /**
     * The parameters come in as left, right, top, bottom, while RectF.set takes left, top, right,
     * bottom; the call below reorders them.
     */
    public void setEditParams(double left, double right, double top, double bottom) {
        imageArea.set((float) left, (float) top, (float) right, (float) bottom);
        requestRender();
    }

    public void queue(final Task<?> task) {
        // surfaceView must already be attached; the Task's result is discarded.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    public void queue(Runnable runnable) {
        surfaceView.queueEvent(runnable);
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    /**
     * On the render queue: the picked image or the latest frame, cut to its centred square when
     * square is set, is written as a JPEG into the public folder dir and added to MediaStore; the
     * callback then gets its path. Without a picture nothing is saved.
     */
    public void saveImage(final String dir, final String fileName, final boolean square,
                          final Callback<String> callback) {
        queue(new Runnable() {
            @Override
            public void run() {
                // showCamera is read when the job runs, not when saveImage is called, so a switch
                // in between changes the source.
                Bitmap picture = showCamera ? takeFrame() : image;
                if (null == picture) {
                    // Returns without calling the callback, so a caller waiting on it hears
                    // nothing.
                    return;
                }
                if (square) {
                    Rect crop = RectUtils.cropToRatio(
                            new Rect(0, 0, picture.getWidth(), picture.getHeight()), 1, 1);
                    picture = Bitmap.createBitmap(picture, crop.left, crop.top, crop.width(), crop.height());
                }

                // Public external folder named by dir. mkdirs' result is ignored, so a folder that
                // cannot be created shows up as the IOException below.
                File folder = Environment.getExternalStoragePublicDirectory(dir);
                folder.mkdirs();
                File file = new File(folder, fileName);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    // On a write failure only the stack trace is printed; neither MediaStore nor
                    // the callback hears of it.
                    e.printStackTrace();
                    return;
                }

                ContentValues values = new ContentValues();
                // DATA gives the file's path so MediaStore indexes the file already written.
                // DATE_ADDED is in seconds, hence the division by 1000.
                values.put(MediaStore.Images.Media.DATA, file.getPath());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // Called on the GL thread, so a callback that touches views must move to the main
                // thread, for example with DefaultFilters.post.
                callback.onResult(file.getPath());
            }
        });
    }

    /**
     * The latest NV21 frame as ARGB, turned by the rotation and then mirrored.
     */
    private Bitmap takeFrame() {
        byte[] data;
        int width;
        int height;
        // Copies the three fields under the same lock that onPreviewFrame uses.
        synchronized (this) {
            data = frame;
            width = frameWidth;
            height = frameHeight;
        }
        // Null until the first frame kept after setupCamera.
        if (null == data) {
            return null;
        }

        // NV21 layout: width*height luma bytes, then interleaved V and U pairs, one pair per 2x2
        // block.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (data[y * width + x] & 0xff) - 16;
                // Row y/2 of the chroma plane, column x rounded down to even. Example: width 4,
                // height 2, pixel (3,1) gives 8 + 0*4 + 2 = 10, with V at 10 and U at 11.
                int uvIndex = width * height + (y / 2) * width + (x & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                // Fixed point with 10 fraction bits, undone by clamp's shift. Luma byte 16 gives c
                // = 0 (black); byte 235 gives c = 1192*219 = 261048, which clamp turns into 254.
                int c = 1192 * Math.max(0, luma);
                int r = clamp(c + 1634 * v);
                int g = clamp(c - 833 * v - 400 * u);
                int b = clamp(c + 2066 * u);
                // Opaque alpha with R, G and B packed as ARGB_8888 expects.
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        Matrix matrix = new Matrix();
        // The rotation is applied first, then the mirror, both about the origin. createBitmap with
        // a matrix places the result in a new bitmap sized to its bounds, so rotating by 90 turns
        // 640x480 into 480x640.
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        // Drops the 10 fraction bits, then limits to 0..255; for example 300000 >> 10 = 292 gives
        // 255, and any negative sum gives 0.
        return Math.min(255, Math.max(0, value >> 10));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The black that every onDrawFrame clears to.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        if (null != filterGroup) {
            // A group set before the surface existed is initialised here.
            filterGroup.ifNeedInit();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Viewport and size are stored for setFilterGroup's queued setup.
        GLES20.glViewport(0, 0, width, height);
        outputWidth = width;
        outputHeight = height;
        if (null != filterGroup) {
            filterGroup.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Only clears to black; nothing else is drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
