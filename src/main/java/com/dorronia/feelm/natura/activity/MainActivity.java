/*
 * Runs a filtered camera screen: the live camera preview is drawn through a GPUImage filter group,
 * and the user can pick a lookup-table filter, set its strength, take a photo with optional timer
 * and flash, browse the gallery, and edit and save a chosen image. Nearly all screen state lives
 * in the stores inside stateManager; the activity dispatches actions to them and reads their
 * state, while the presenters built in initPipelines draw the panels from those same stores. The
 * inner CameraController opens the device camera in onResume and releases it in onPause, and it
 * hands each opened camera to cameraRenderer. Every filter change goes through updatePreview and
 * setCurrentFilterGroup, which pass the group on to the renderer.
 */
package com.dorronia.feelm.natura.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.app.core.Callback;
import com.app.core.Task;
import com.app.gesture.SwipeTouchListener;
import com.app.model.EditResult;
import com.media.gallery.GalleryImage;
import com.app.editor.EditorController;
import com.app.editor.EditorMode;
import com.app.camera.control.CameraOverlayController;
import com.app.camera.control.CameraStateReducer;
import com.app.camera.control.EditSessionState;
import com.app.camera.control.PreviewRectAction;
import com.app.camera.control.TimerStartAction;
import com.app.camera.control.TimerTickAction;
import com.app.editor.confirm.ConfirmFilterAction;
import com.app.editor.confirm.ConfirmLayoutAnimator;
import com.app.editor.confirm.ConfirmReducer;
import com.app.editor.confirm.SaveCallbackAction;
import com.app.camera.ratio.RatioStateChanged;
import com.common.state.edit.EditPresenter;
import com.app.editor.effect.ConfirmMenuPresenter;
import com.app.editor.effect.EffectPowerAction;
import com.app.editor.effect.EffectType;
import com.common.state.effect.SelectFilterAction;
import com.app.editor.gallery.ConfirmDataAction;
import com.app.editor.gallery.GalleryPanel;
import com.app.util.DisplayUtils;
import com.dorronia.feelm.natura.CameraRenderer;
import com.dorronia.feelm.natura.filter.DefaultFilters;
import com.dorronia.feelm.natura.units.DensityUtils;
import com.dorronia.feelm.natura.view.CameraFocusView;
import com.dorronia.feelm.natura.view.ConfirmBottomMenuView;
import com.dorronia.feelm.natura.view.GalleryView;
import com.dorronia.feelm.natura.view.ItemViewHolder;
import com.dorronia.feelm.natura.view.MainPowerScrollView;
import com.dorronia.feelm.natura.view.PowerScrollView;
import com.dorronia.gryffindor.feelm.natura.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;

public class MainActivity extends AppCompatActivity {
    /**
     * Adapter for the camera-mode filter strip. It shares selectedFilterIndex with
     * confirmFilterAdapter, so both are notified whenever the selection changes.
     */
    private RecyclerView.Adapter filterListAdapter;
    private ImageView takeButton;

    private TextView mainFilterPowerText;
    private ImageButton galleryButton;
    private View rootView;
    private TextView effectPowerTitleText;
    private TextView galleryFolderName;
    private TextView effectPowerPercentText;
    private RecyclerView.Adapter confirmFilterAdapter;
    private TextView filterPowerPercentText;
    private View cameraChangeCurtainView;
    private CameraFocusView cameraFocusView;
    private GLSurfaceView cameraSurfaceView;
    private GalleryView galleryView;
    private RecyclerView confirmFilterList;
    private MainPowerScrollView mainPowerScrollView;
    private ConfirmBottomMenuView confirmMenuView;
    /**
     * Holds selectedFilterIndex while the confirm filter list is open, because the index is set to
     * -1 during that time. onCancelFilterConfirm restores it, and a negative value there means the
     * plain unfiltered preview.
     */
    private int savedFilterIndex;

    /**
     * Reads the strength of filterItems[0], the main filter, and shows it as a zero-padded
     * percent. Adding 0.5 before the cast rounds non-negative values: 0.9 gives 90.5, which shows
     * as "90%", and 0.05 gives 5.5, which shows as "05%".
     */
    private void updateMainPowerText() {
        float power = stateManager.effectReducer.store.getState().filterItems[0].power;

        mainFilterPowerText.setText(String.format(Locale.ENGLISH, "%02d%%", (int)(power * 100 + 0.5)));
    }

    /**
     * Rescans images, resets the folder label to the full list and, when any image exists, loads
     * the first image's path into the gallery button as a center-cropped thumbnail. With no images
     * it stops after the label, so the button keeps whatever it showed before.
     */
    private void reloadGallery() {
        galleryView.reloadImages();
        galleryFolderName.setText("ALL");

        if (galleryView.images.isEmpty()) return;

        String path = galleryView.images.get(0).path;

        Glide
                .with(this)
                .load(path)
                .dontAnimate()
                .crossFade()
                .centerCrop()
                .into(galleryButton);
    }

    /**
     * Index of the highlighted item in both filter strips. It is -1 while the confirm filter list
     * is open, so no item shows the selected border; swipes use it to step to the neighbouring
     * filter.
     */
    private int selectedFilterIndex = 0;

    /**
     * Applies a filter in this order: set the index, load the filter's default strength into the
     * main slider, rebuild the preview, dispatch the selection, then redraw both strips so the
     * border moves. The default strength and the lookup image both depend on whether the current
     * camera faces front.
     */
    private void selectFilter(int newIndex) {
        selectedFilterIndex = newIndex;

        float power = DefaultFilters.getDefaultPower(newIndex, cameraController.isFrontFacing());
        mainPowerScrollView.setPower(power);

        Bitmap image = DefaultFilters.getImage(newIndex, cameraController.isFrontFacing());
        // The rebuild is forced only in confirm mode. In camera mode, if a group already exists,
        // its first filter is swapped in place and lastFilterGroup is left unchanged.
        updatePreview(image, stateManager.store.getState().mode == EditorMode.MODE_CONFIRM);

        stateManager.dispatch(new SelectFilterAction(newIndex));

        filterListAdapter.notifyDataSetChanged();
        confirmFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Truncates toward zero and adds a plus sign to positive values: 0.257 shows "+25%", 0 shows
     * "0%", and -0.305 gives -30.5, which shows "-30%".
     */
    private void updateEffectPowerText(float power) {
        int percent = (int) (power * 100);
        String percentString = String.format(Locale.ENGLISH, "%d%%", percent);

        if (0 < percent) {
            percentString = "+" + percentString;
        }

        effectPowerPercentText.setText(percentString);
    }

    /**
     * With an image and either no current group or force set, a new group holding only this filter
     * becomes current. Without force, the existing group is given the filter and reapplied, and
     * lastFilterGroup is left alone. A null image yields a new group built from a plain GPUImageFilter.
     * lastFilterGroup is only ever replaced by a new group, and only in camera mode;
     * onBackFromConfirm restores it.
     */
    private void updatePreview(final Bitmap image, boolean force) {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

        if (null != image) {
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            // The lookup intensity always comes from the main filter's strength in the effect
            // store, whatever filter index the image belongs to.
            filter.setIntensity(stateManager.effectReducer.store.getState().filterItems[0].power);
            filter.setBitmap(image);
            if (null == currentFilterGroup || force) {
                filterGroup.addFilter(filter);
                setCurrentFilterGroup(filterGroup);
                if (stateManager.store.getState().mode != EditorMode.MODE_CAMERA)
                    return;
            } else {
                // The replacement changes the first filter of the existing group object. That
                // group is then passed to setCurrentFilterGroup again so the renderer receives it.
                currentFilterGroup.getFilters().set(0, filter);
                setCurrentFilterGroup(currentFilterGroup);
                return;
            }
        } else {
            filterGroup.addFilter(new GPUImageFilter());
            setCurrentFilterGroup(filterGroup);
            if (stateManager.store.getState().mode != EditorMode.MODE_CAMERA)
                return;
        }

        lastFilterGroup = filterGroup;
    }

    private void setEffectTitle(String title) {
        effectPowerTitleText.setText(title);
    }

    /**
     * Owns every store this screen reads from or dispatches to. It is created with the activity
     * instance, so it already exists before onCreate runs.
     */
    private EditorController stateManager = new EditorController();

    /**
     * The group the renderer is drawing now. It differs from lastFilterGroup while an image is
     * being edited.
     */
    private GPUImageFilterGroup currentFilterGroup;

    /**
     * A null argument is ignored while a group exists. Only when no group is set yet does null
     * reach the field and the renderer.
     */
    private void setCurrentFilterGroup(GPUImageFilterGroup filterGroup) {
        if (null != currentFilterGroup) {
            if (null == filterGroup) {
                // keep the current group when no new one is given
                return;
            }
        }

        currentFilterGroup = filterGroup;
        cameraRenderer.setFilterGroup(currentFilterGroup);
    }

    /**
     * Shows a white-out view that fades from 75% to 0% opacity over 500 ms, then asks the stores
     * to save the photo. The save callback is moved to the UI thread before it touches any views.
     */
    private void runTakingEffect(boolean flashUsed) {
        final View takingEffectView = findViewById(R.id.taking_effect_view);
        takingEffectView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.75f, 0.0f);
        animation.setDuration(500);
        takingEffectView.startAnimation(animation);
        // Posting the hide to the view's queue lets it run after this frame instead of cancelling
        // the fade before it starts.
        takingEffectView.post(new Runnable() {
            @Override
            public void run() {
                takingEffectView.setVisibility(View.GONE);
            }
        });

        stateManager.dispatch(new SaveCallbackAction(new Callback<String>() {
            @Override
            public void onResult(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the flash was used, the torch that onTakePhoto turned on stays lit
                        // until the save result arrives.
                        if (flashUsed)
                            setTorch(false);

                        reloadGallery();
                    }
                });
            }
        }));
    }

    /**
     * The camera-mode group saved by updatePreview. onBackFromConfirm puts it back after editing,
     * because editing replaces the current group with a plain one.
     */
    private GPUImageFilterGroup lastFilterGroup;

    /**
     * Switches the continuous torch on or off through the camera parameters. Any failure, such as
     * a closed or busy camera, is printed and ignored so the capture flow goes on.
     */
    private void setTorch(boolean mode) {
        if (null == cameraController)
            return;

        String flashMode;

        if (mode)
            flashMode = Camera.Parameters.FLASH_MODE_TORCH;
        else
            flashMode = Camera.Parameters.FLASH_MODE_OFF;

        try {
            Camera camera = cameraController.camera;
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(flashMode);
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the presenters and animators that follow the stores. This must run after rootView and
     * cameraRenderer are assigned, since both are passed in; the objects are held only in locals
     * here.
     */
    private void initPipelines() {
        CameraOverlayController cameraOverlayController = new CameraOverlayController(stateManager.confirmView.store, stateManager.confirmPanelReducer.store, rootView);
        GalleryPanel galleryPanel = new GalleryPanel(stateManager.galleryReducer.store, rootView);
        ConfirmLayoutAnimator confirmPresenter = new ConfirmLayoutAnimator(stateManager.confirmPanelReducer.store, rootView);
        ConfirmMenuPresenter editPresenter = new ConfirmMenuPresenter(stateManager.effectReducer.store, stateManager.confirmPanelReducer.store, stateManager.confirmView.store, cameraRenderer, rootView);
        EditPresenter modePresenter = new EditPresenter(stateManager.editReducer.store);
    }

    /**
     * Creates a horizontal strip over DefaultFilters and attaches it to the given RecyclerView.
     * The same builder serves both strips, so their click behaviour and selection highlight are
     * identical.
     */
    private RecyclerView.Adapter setupFilterList(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return DefaultFilters.count();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.filter_list_item, parent, false);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                RelativeLayout layout = (RelativeLayout) itemViewHolder.rootView;
                ImageView imageView = layout.findViewById(R.id.image_view);
                TextView textView = layout.findViewById(R.id.filter_item_text_view);
                View selectedBorder = layout.findViewById(R.id.filter_item_selected_view);
                imageView.setImageResource(DefaultFilters.getIconResource(position));

                selectedBorder.setVisibility(position == selectedFilterIndex ? View.VISIBLE : View.GONE);

                textView.setText(DefaultFilters.getTitle(position));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected filter again only toggles the strength slider,
                        // fading it in or out over 200 ms. Tapping another filter makes sure the
                        // slider is visible and then selects that filter.
                        if (selectedFilterIndex == position) {
                            AlphaAnimation anim;

                            if (mainPowerScrollView.getVisibility() == View.VISIBLE) {
                                mainPowerScrollView.setVisibility(View.GONE);

                                anim = new AlphaAnimation(1.0f, 0.0f);
                            } else {
                                mainPowerScrollView.setVisibility(View.VISIBLE);

                                anim = new AlphaAnimation(0.0f, 1.0f);
                            }

                            anim.setDuration(200);
                            mainPowerScrollView.startAnimation(anim);
                        } else {
                            if (mainPowerScrollView.getVisibility() != View.VISIBLE) {
                                mainPowerScrollView.setVisibility(View.VISIBLE);
                                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                anim.setDuration(200);
                                mainPowerScrollView.startAnimation(anim);
                            }

                            selectFilter(position);
                        }
                    }
                });

                // The first and last items are 62 dp wide with 10 dp padding on the outer edge;
                // all others are 55 dp with 5 dp on each side. With three or more filters this
                // gives wider margins at both ends of the strip. With a single filter only the
                // first-item branch applies.
                if (0 == position) {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.width = DensityUtils.dpToPx(62);
                    layout.setLayoutParams(params);

                    layout.setPadding(DensityUtils.dpToPx(10), layout.getPaddingTop(), DensityUtils.dpToPx(5), layout.getPaddingBottom());
                } else if (DefaultFilters.count() - 1 == position) {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.width = DensityUtils.dpToPx(62);
                    layout.setLayoutParams(params);

                    layout.setPadding(DensityUtils.dpToPx(5), layout.getPaddingTop(), DensityUtils.dpToPx(10), layout.getPaddingBottom());
                } else {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.width = DensityUtils.dpToPx(55);
                    layout.setLayoutParams(params);

                    layout.setPadding(DensityUtils.dpToPx(5), layout.getPaddingTop(), DensityUtils.dpToPx(5), layout.getPaddingBottom());
                }
            }
        };
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * The refresh is posted through DefaultFilters and is guarded against an adapter that has not
     * been set yet.
     */
    private void refreshFilterList() {
        DefaultFilters.post(new Runnable() {
            @Override
            public void run() {
                if (filterListAdapter != null)
                    filterListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The shutter works only in camera mode. Without the camera permission it asks for it and does
     * nothing more; the storage request does not block the shot.
     */
    private void handleShutter() {
        if (EditorMode.MODE_CAMERA != stateManager.store.getState().mode)
            return;

        String readPermissionString = "android.permission.READ_EXTERNAL_STORAGE";
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, readPermissionString)) {
            ActivityCompat.requestPermissions(this, new String[]{readPermissionString}, 1);
        }

        String cameraPermissionString = "android.permission.CAMERA";
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, cameraPermissionString)) {
            ActivityCompat.requestPermissions(this, new String[]{cameraPermissionString}, 1);
            return;
        }

        EditSessionState state = stateManager.confirmView.store.getState();
        // A timerStart of 0 means no countdown is running. A press during a countdown is therefore
        // ignored rather than restarting it.
        if (state.timerEnabled) {
            if (0 == state.timerStart) {
                long now = SystemClock.elapsedRealtime();
                stateManager.dispatch(new TimerStartAction(now));

                pollTimer();
            }
        } else {
            onTakePhoto();
        }
    }

    /**
     * With flash on, the torch is lit 500 ms before the capture effect so the exposure can adjust;
     * runTakingEffect turns it off once the save finishes.
     */
    private void onTakePhoto() {
        EditSessionState state = stateManager.confirmView.store.getState();

        if (state.flashEnabled) {
            setTorch(true);
            cameraFocusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runTakingEffect(true);
                }
            }, 500);

        } else {
            runTakingEffect(false);
        }
    }

    /**
     * Polls every 100 ms. state is read before the tick, but only timerStart is used, and the
     * tick does not change it here. Example: started at 10,000 ms, the photo is taken on the first
     * poll at or after 15,000 ms. Once the start time reads 0 the loop stops without shooting.
     */
    private void pollTimer() {
        EditSessionState state = stateManager.confirmView.store.getState();

        if (0 == state.timerStart) return;

        long now = SystemClock.elapsedRealtime();
        stateManager.dispatch(new TimerTickAction(now));

        if (5000 <= now - state.timerStart) {
            // The timer is cleared before the shot, so the next poll, if one were queued, would
            // see timerStart as 0 and stop.
            stateManager.dispatch(CameraStateReducer.CameraAction.TIMER_CLEAR);
            onTakePhoto();
        } else {
            cameraFocusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollTimer();
                }
            }, 100);
        }
    }

    public void onUpdateLut(View view) {
        refreshFilterList();
    }

    /**
     * Switches to edit mode with an unfiltered group and sends the selected image along with its
     * drawing area. The area starts 56 dp from the top and leaves 236 dp at the bottom for the
     * panel. Example at density 3: 168 px and 708 px, so a 2000 px root gives a height of 1124 px.
     */
    public void onLoadFromGallery(View view) {
        stateManager.dispatch(EditorController.EditorEvent.MOVE_TO_EDIT);

        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageFilter());
        setCurrentFilterGroup(filterGroup);

        int topPadding = DensityUtils.dpToPx(56);
        int bottomPanelHeight = DensityUtils.dpToPx(278 - 42);


        int viewWidth = rootView.getWidth();
        double viewHeight = rootView.getHeight() - topPadding - bottomPanelHeight;
        EditResult draw = new EditResult(0.0, topPadding, viewWidth, viewHeight);

        String path = galleryView.getSelectedImage();
        stateManager.dispatch(new ConfirmDataAction(new String(path), draw));

        cameraFocusView.setVisibility(View.GONE);
    }

    public void onCloseGallery(View view) {
        stateManager.dispatch(EditorController.EditorEvent.RETURN_FROM_GALLERY);
    }

    /**
     * Opening the gallery goes ahead even while the storage permission request is pending;
     * onRequestPermissionsResult rescans afterwards.
     */
    public void onGallery(View view) {
        String readPermissionString = "android.permission.READ_EXTERNAL_STORAGE";
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, readPermissionString)) {
            ActivityCompat.requestPermissions(this, new String[]{readPermissionString}, 1);
        }

        stateManager.dispatch(EditorController.EditorEvent.MOVE_TO_GALLERY);
    }

    public void onClickTimer(View view) {
        stateManager.dispatch(CameraStateReducer.CameraAction.CHANGE_TIMER);
    }

    public void onClickFlash(View view) {
        stateManager.dispatch(CameraStateReducer.CameraAction.CHANGE_FLASH);
    }

    public void onClickLayout(View view) {
        stateManager.dispatch(CameraStateReducer.CameraAction.CHANGE_RATIO);
    }

    /**
     * The fade-out animation runs on the view even after it is marked GONE in the same step.
     */
    public void hideCurtain() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300);
        cameraChangeCurtainView.startAnimation(anim);
        cameraChangeCurtainView.setVisibility(View.GONE);
    }

    /**
     * Owns the device camera for this screen. camera is null whenever no camera is open, and each
     * method that uses it checks that first. cameraId indexes the provider's cameras and is kept
     * across pause and resume.
     */
    private class CameraController {
        private Camera camera;
        private int cameraId = 0;

        /**
         * If opening fails, camera stays null and setup stops. Otherwise it selects continuous
         * autofocus when the device supports it, picks a preview size, applies the parameters, and
         * then gives the camera to the renderer with the display rotation. It mirrors the image
         * horizontally for a front-facing lens.
         */
        private void openCamera(int id) {
            camera = openCameraById(id);
            if (null == camera) return;

            Camera.Parameters parameters = camera.getParameters();

            List<String> focusModes = parameters.getSupportedFocusModes();
            String autoFocus = "continuous-picture";
            if (focusModes.contains(autoFocus)) {
                parameters.setFocusMode(autoFocus);
            }

            chooseBestPreviewSize(parameters);

            camera.setParameters(parameters);

            int rotation = cameraProvider.getCameraDisplayOrientation(MainActivity.this, cameraId);

            CameraHelper.CameraInfo2 info = new CameraHelper.CameraInfo2();
            cameraProvider.getCameraInfo(cameraId, info);
            boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

            cameraRenderer.setupCamera(camera, rotation, flipHorizontal, false);
        }

        /**
         * The first pass keeps the closest size with a near 3:4 shape whose area is at least the
         * target. Example: with a 2,073,600 target, 1920x1440 (ratio 0.75, gap 691,200) beats
         * 2560x1920, while 1920x1080 (ratio 0.5625) is skipped. Only if no size is large enough
         * does the second pass take the closest near 3:4 size of any area. If no size has that
         * shape, the default preview size is left unchanged.
         */
        private void chooseBestPreviewSize(Camera.Parameters parameters) {
            // accepted short/long side ratio range around 3:4
            double minRatio = 0.675d;
            double maxRatio = 0.8250000000000001d;
            int targetResolution = getTargetPreviewArea();

            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

            boolean isFound = false;
            int lastMinGap = Integer.MAX_VALUE;

            for (Camera.Size size : sizes) {
                float ratio = Math.min(size.width, size.height) / (float) Math.max(size.width, size.height);
                int resolution = size.width * size.height;
                int resolutionGap = Math.abs(resolution - targetResolution);

                if (minRatio <= ratio && ratio <= maxRatio) {
                    if (targetResolution <= resolution) {
                        if (lastMinGap > resolutionGap) {
                            lastMinGap = resolutionGap;
                            isFound = true;
                            parameters.setPreviewSize(size.width, size.height);
                        }
                    }
                }
            }

            if (isFound) return;

            for (Camera.Size size : sizes) {
                float ratio = Math.min(size.width, size.height) / (float) Math.max(size.width, size.height);
                int resolution = size.width * size.height;
                int resolutionGap = Math.abs(resolution - targetResolution);

                if (minRatio <= ratio && ratio <= maxRatio) {
                    if (lastMinGap > resolutionGap) {
                        lastMinGap = resolutionGap;
                        parameters.setPreviewSize(size.width, size.height);
                    }
                }
            }

        }

        private Camera openCameraById(int id) {
            try {
                return cameraProvider.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The target area is the screen's pixel count, but never less than 1024x1280 = 1,310,720.
         * A 1080x1920 screen gives 2,073,600.
         */
        private int getTargetPreviewArea() {
            Point point = DisplayUtils.getScreenSize();
            return Math.max(1024 * 1280, point.x * point.y);
        }

        /**
         * Stops the preview and clears the callback before releasing, then sets camera to null so
         * the other methods treat the camera as closed.
         */
        private void releaseCamera() {
            if (null == camera)
                return;

            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        public void resumeCamera() {
            openCamera(cameraId);
        }

        /**
         * The input is taken as normalized 0..1 coordinates. The translate and scale map them onto
         * the -1000..1000 grid that Camera.Area uses, so the centre (0.5, 0.5) becomes (0, 0)
         * before the rotation. A tap does nothing while no camera is open.
         */
        public void focusAt(float x, float y) {
            if (null == camera) return;
            float points[] = {x, y};

            Matrix mMatrix = new Matrix();
            Matrix m = mMatrix;
            m.postTranslate(-0.5f, -0.5f);
            m.postScale(2000, 2000);
            m.postRotate(90);
            // Example: a tap at (0.75, 0.5) becomes (0.25, 0), then (500, 0), and the 90-degree
            // turn gives (0, 500). The area is then the 2x2 rect from (-1, 499) to (1, 501).
            m.mapPoints(points);

            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            Rect areaRect1 = new Rect((int) points[0] - 1, (int) points[1] - 1, (int) points[0] + 1, (int) points[1] + 1);
            focusAreas.add(new Camera.Area(areaRect1, 100));

            camera.cancelAutoFocus();

            Camera.Parameters params = camera.getParameters();
            // On devices that report no focus areas, only the autofocus cancel above takes effect,
            // and continuous focus is not restored.
            if (params.getMaxNumFocusAreas() == 0) {
                return;
            }

            params.setFocusAreas(focusAreas);
            params.setMeteringAreas(focusAreas);
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            camera.setParameters(params);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                }
            });


        }

        public void pauseCamera() {
            releaseCamera();
        }

        /**
         * Steps to the next camera and wraps around: with two cameras the id goes 0, 1, 0. The old
         * camera is released first, because only one camera can be open at a time.
         */
        public void switchCamera() {
            releaseCamera();
            int nCams = cameraProvider.getNumberOfCameras();
            cameraId = (cameraId + 1) % nCams;
            openCamera(cameraId);
        }

        /**
         * Reads the static camera info for cameraId, so this works even while no camera is open,
         * as in onCreate.
         */
        public boolean isFrontFacing() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    private CameraController cameraController;
    private CameraRenderer cameraRenderer;
    private CameraHelper cameraProvider;

    /**
     * Order matters: the renderer and controller must exist before updatePreview, which reads the
     * lens facing and sends the group to the renderer. The camera itself is opened in onResume,
     * not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        String permissionString = "android.permission.CAMERA";
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permissionString)) {
            ActivityCompat.requestPermissions(this, new String[]{permissionString}, 1);
        }

        String readPermissionString = "android.permission.READ_EXTERNAL_STORAGE";
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, readPermissionString)) {
            ActivityCompat.requestPermissions(this, new String[]{readPermissionString}, 1);
        }

        cameraRenderer = new CameraRenderer(this);
        cameraSurfaceView = findViewById(R.id.camera_surface_view);
        cameraRenderer.attachSurface(cameraSurfaceView);
        cameraProvider = new CameraHelper(this);
        cameraController = new CameraController();

        // Starts on filter 0 with a forced new group, which also becomes lastFilterGroup, since
        // the mode is expected to be camera here.
        updatePreview(DefaultFilters.getImage(0, cameraController.isFrontFacing()), true);

        takeButton = findViewById(R.id.take_btn);
        View cameraChangeButton = findViewById(R.id.camera_change_btn);
        rootView = findViewById(R.id.root_view);
        effectPowerTitleText = findViewById(R.id.effect_power_title_text);
        galleryView = findViewById(R.id.gallery_view);
        filterPowerPercentText = findViewById(R.id.confirm_filter_power_percent_text);

        PowerScrollView filterPowerScrollView = findViewById(R.id.confirm_filter_power_scroll_view);
        filterPowerScrollView.setIsPositiveOnly(true);
        filterPowerScrollView.setListener(new PowerScrollView.PowerChangeListener() {
            @Override
            public void onPowerChanged(float power) {
                stateManager.dispatch(new EffectPowerAction(EffectType.TYPE_LUT, power));
            }
        });

        galleryButton = findViewById(R.id.gallery_btn);

        mainPowerScrollView = findViewById(R.id.main_filter_power_view);
        mainFilterPowerText = findViewById(R.id.main_filter_power_text_view);

        final PowerScrollView powerScrollView;
        powerScrollView = findViewById(R.id.power_scroll_view);

        effectPowerPercentText = findViewById(R.id.effect_power_percent_text);

        cameraFocusView = findViewById(R.id.camera_focus_view);
        cameraFocusView.setListener(new CameraFocusView.FocusListener() {

            @Override
            public void onFocus(float px, float py) {
                cameraController.focusAt(px, py);
            }
        });
        cameraChangeCurtainView = findViewById(R.id.camera_change_curtain_view);


        View overlayLayout = findViewById(R.id.camera_overlay_layout);
        overlayLayout.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                stateManager.dispatch(CameraStateReducer.CameraAction.SWIPE_RIGHT);
                // Adding the count before the modulo keeps the index in range when stepping back
                // from 0. Example with 10 filters: swiping right from 0 gives 9, and swiping left
                // from 9 gives 0.
                selectFilter((selectedFilterIndex - 1 + DefaultFilters.count()) % DefaultFilters.count());
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                stateManager.dispatch(CameraStateReducer.CameraAction.SWIPE_LEFT);
                selectFilter((selectedFilterIndex + 1) % DefaultFilters.count());
            }
        });

        updateMainPowerText();

        // Strength changes from this slider go to whichever effect the confirm panel has selected,
        // and the percent label follows the slider.
        powerScrollView.setListener(new PowerScrollView.PowerChangeListener() {
            @Override
            public void onPowerChanged(float power) {
                updateEffectPowerText(power);
                EffectType effectId = stateManager.confirmPanelReducer.store.getState().selectedEffect;

                stateManager.dispatch(new EffectPowerAction(effectId, power));
            }
        });


        confirmMenuView = findViewById(R.id.confirm_menu_list);
        confirmMenuView.setItemClickListener(new ConfirmBottomMenuView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Item 0 opens the filter list. The current index is saved and cleared so that
                // Cancel can restore it. The other items load that effect's stored strength, sign
                // mode and label into the shared slider before selecting it.
                if (0 == position) {
                    savedFilterIndex = selectedFilterIndex;
                    selectedFilterIndex = -1;
                    filterListAdapter.notifyDataSetChanged();
                    stateManager.dispatch(ConfirmReducer.ConfirmAction.SHOW_CONFIRM_FILTER_LIST);
                } else {
                    // Position indexes this array directly, so its order must follow the menu's
                    // items, labels and defaultStates. Entry 0 is never read, because position 0
                    // takes the other branch.
                    EffectType[] types = {
                            EffectType.TYPE_LUT,
                            EffectType.TYPE_BRIGHTNESS,
                            EffectType.TYPE_CONTRAST,
                            EffectType.TYPE_SHARPEN,
                            EffectType.TYPE_HIGHLIGHT,
                            EffectType.TYPE_SHADOW,
                            EffectType.TYPE_SATURATION
                    };

                    EffectType effectId = types[position];
                    // filterItems is indexed by EffectType ordinal, so the enum order must match
                    // that array.
                    float power = stateManager.effectReducer.store.getState().filterItems[effectId.ordinal()].power;
                    powerScrollView.setPower(power);
                    powerScrollView.setIsPositiveOnly(ConfirmBottomMenuView.defaultStates[position]);

                    updateEffectPowerText(power);

                    setEffectTitle(ConfirmBottomMenuView.labels[position]);
                    stateManager.dispatch(new ConfirmFilterAction(effectId));
                }
            }
        });

        filterListAdapter = setupFilterList(findViewById(R.id.filter_list));
        confirmFilterList = findViewById(R.id.confirm_filter_list);
        galleryFolderName = findViewById(R.id.gallery_folder_name);

        confirmFilterAdapter = setupFilterList(confirmFilterList);

        reloadGallery();
        refreshFilterList();

        // The starting strength is set before the listener is attached.
        mainPowerScrollView.setPower(0.9f);
        mainPowerScrollView.setListener(new MainPowerScrollView.PowerChangeListener() {
            @Override
            public void onPowerChanged(float power) {
                stateManager.dispatch(new EffectPowerAction(EffectType.TYPE_LUT, power));
                updateMainPowerText();
            }
        });

        // Dims the pressed button to half opacity during down and move, and restores it on any
        // other action. Returning false leaves the event to the view's normal click handling.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        v.setAlpha(0.5f);
                        break;
                    default:
                        v.setAlpha(1.0f);
                }

                return false;
            }
        };

        galleryButton.setOnTouchListener(touchListener);
        takeButton.setOnTouchListener(touchListener);
        cameraChangeButton.setOnTouchListener(touchListener);

        View surfaceWrap = findViewById(R.id.surface_wrap);
        surfaceWrap.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The preview rect is dispatched only when the bounds actually change, so
                // relayouts with the same bounds send nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    stateManager.dispatch(new PreviewRectAction(new Rect(left, top, right, bottom)));
                }
            }
        });

        initPipelines();
        // Sent after initPipelines, so the presenters created there already exist when the current
        // ratio state goes out.
        stateManager.dispatch(new RatioStateChanged(stateManager.editReducer.store.getState()));
    }

    /**
     * A visible curtain means a switch is already in progress, so further taps are ignored until
     * hideCurtain runs.
     */
    public void onChangeCamera(View view) {
        if (null == cameraController)
            return;

        if (cameraChangeCurtainView.getVisibility() == View.VISIBLE) {
            return;
        }

        cameraChangeCurtainView.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(100);
        cameraChangeCurtainView.startAnimation(anim);

        // On the renderer's queue, rendering is stopped first. The switch and the forced preview
        // rebuild for the new lens then run on the UI thread, where the camera is handled.
        cameraRenderer.queue(new Task<Boolean>() {
            @Override
            public Boolean execute() {
                cameraRenderer.stopRendering();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraController.switchCamera();

                        Bitmap image = DefaultFilters.getImage(selectedFilterIndex, cameraController.isFrontFacing());
                        updatePreview(image, true);
                    }
                });

                // hide the curtain after a few rendered frames
                cameraRenderer.queue(
                        new Runnable() {
                            // Runs four times in all. The first three runs queue a Task that
                            // queues this runnable again, which spreads the runs over later turns
                            // of the renderer queue. The fourth run posts hideCurtain to the UI
                            // thread.
                            private int countdown = 4;

                            @Override
                            public void run() {
                                --countdown;
                                if (0 == countdown) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideCurtain();
                                        }
                                    });
                                } else {
                                    final Runnable self = this;
                                    cameraRenderer.queue(new Task<Boolean>() {
                                        @Override
                                        public Boolean execute() {
                                            cameraRenderer.queue(self);
                                            return true;
                                        }
                                    });
                                }
                            }
                        });

                return true;
            }
        });
    }

    /**
     * Back closes the topmost layer first: the gallery, then the confirm filter list, then the
     * effect panel, then confirm mode. Only in camera mode does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        EditorMode mode0 = stateManager.store.getState().mode;
        if (EditorMode.MODE_GALLERY == mode0) {
            stateManager.dispatch(EditorController.EditorEvent.RETURN_FROM_GALLERY);
        } else {
            if (stateManager.confirmPanelReducer.store.getState().filterVisible) {
                onCancelFilterConfirm(null);
            } else {
                if (stateManager.confirmPanelReducer.store.getState().effectVisible) {
                    cancelConfirmEffect();
                } else {
                    EditorMode mode = stateManager.store.getState().mode;
                    if (EditorMode.MODE_CONFIRM == mode) {
                        onBackFromConfirm(null);
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    private void cancelConfirmEffect() {
        stateManager.dispatch(ConfirmReducer.ConfirmAction.CANCEL_CONFIRM_EFFECT_LIST);
    }

    /**
     * The camera is released before the pause is dispatched, and resumeCamera reopens the same
     * cameraId later.
     */
    @Override
    protected void onPause() {
        if (null != cameraController) {
            cameraController.pauseCamera();
        }

        stateManager.dispatch(EditorController.EditorEvent.ACTIVITY_PAUSE);

        super.onPause();
    }

    /**
     * Rescans the gallery whatever the outcome of the request and shows the full list again. The
     * null check covers a callback arriving before onCreate has found the view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != galleryView) {
            galleryView.reloadImages();
            galleryFolderName.setText("ALL");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != cameraController) {
            cameraController.resumeCamera();
        }
    }

    /**
     * Both volume keys and the hardware camera key act as the shutter and are consumed, so the
     * volume does not change on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                handleShutter();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void onTakePhoto(View view) {
        handleShutter();
    }

    /**
     * The mode returns to camera right away with the focus view shown again. The done event and
     * the restore of lastFilterGroup follow 350 ms later.
     */
    public void onBackFromConfirm(View view) {
        cameraFocusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateManager.dispatch(EditorController.EditorEvent.RETURN_FROM_EDIT_DONE);

                if (lastFilterGroup != null) {
                    setCurrentFilterGroup(lastFilterGroup);
                }
            }
        }, 350);
        cameraFocusView.setVisibility(View.VISIBLE);

        stateManager.dispatch(EditorController.EditorEvent.RETURN_FROM_EDIT);
    }

    public void onApplyFilterConfirm(View view) {
        stateManager.dispatch(ConfirmReducer.ConfirmAction.CONFIRM_CONFIRM_FILTER_LIST);
    }

    public void onApplyEffectPower(View view) {
        stateManager.dispatch(ConfirmReducer.ConfirmAction.CONFIRM_CONFIRM_EFFECT_LIST);
    }

    public void onCloseEffectPower(View view) {
        cancelConfirmEffect();
    }

    public void onChangeGalleryFolder(View view) {
        // Entry 0 of both lists is the full list, with an empty folder placeholder, so a picked
        // position indexes labels and folder keys alike. Example: the folder key "/x/DCIM/Camera"
        // is listed as "Camera".
        Set<String> albumSet = galleryView.imagesByFolder.keySet();
        final ArrayList<String> albums = new ArrayList<>();
        final ArrayList<String> folders = new ArrayList<>();

        albums.add("ALL");
        folders.add("");

        for (String folder : albumSet) {
            folders.add(folder);
            File f = new File(folder);
            albums.add(f.getName());
        }

        final String[] albumArray = albums.toArray(new String[albums.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select a Directory");
        builder.setItems(albumArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                ArrayList<GalleryImage> listOfFiles;
                if (0 == pos) {
                    galleryFolderName.setText("ALL");
                    listOfFiles = galleryView.allImages;
                } else {
                    galleryFolderName.setText(albumArray[pos]);
                    String key = folders.get(pos);
                    listOfFiles = galleryView.imagesByFolder.get(key);
                }

                galleryView.images = listOfFiles;
                galleryView.refresh();
            }
        });
        builder.show();
    }

    /**
     * A negative saved index restores the unfiltered preview. Without force, an existing group
     * only has its first filter swapped. The strip is redrawn after the index is restored so the
     * saved item shows its border again.
     */
    public void onCancelFilterConfirm(View view) {
        Bitmap bmp = null;
        if (0 <= savedFilterIndex) {
            bmp = DefaultFilters.getImage(savedFilterIndex, cameraController.isFrontFacing());
        }
        updatePreview(bmp, false);
        selectedFilterIndex = savedFilterIndex;
        filterListAdapter.notifyDataSetChanged();

        stateManager.dispatch(ConfirmReducer.ConfirmAction.CANCEL_CONFIRM_FILTER_LIST);

    }

    /**
     * A modal spinner that cannot be cancelled blocks input until the stores report the saved file
     * path. It is then dismissed, the gallery is refreshed, and a chooser offers to share the file
     * as a JPEG.
     */
    public void onGallerySave(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        stateManager.dispatch(new SaveCallbackAction(new Callback<String>() {
            @Override
            public void onResult(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadGallery();

                        progressDialog.dismiss();

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));
                        shareIntent.setType("image/jpeg");
                        startActivity(Intent.createChooser(shareIntent, "share"));
                    }
                });
            }
        }));
    }
}
