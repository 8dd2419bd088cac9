/*
 * Shows the device's images as a four-column grid of tiles, newest first, and tracks which one the
 * user picked. reloadImages asks MediaStore for image rows, groups them by parent folder and swaps
 * in the new lists, which the adapter reads through images. Tapping a tile stores its position as
 * selectedIndex, resets the fill mode, calls the hosting MainActivity and rebinds every item so
 * the selection marker moves. getSelectedImage returns the picked image's path. The context must
 * be an Activity for the query and a MainActivity for taps.
 */
package com.dorronia.feelm.natura.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.media.gallery.GalleryImage;
import com.dorronia.feelm.natura.activity.MainActivity;
import com.dorronia.feelm.natura.units.DensityUtils;
import com.dorronia.gryffindor.feelm.natura.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GalleryView extends RecyclerView {
    /**
     * The grid span count, the tile height and the last-column test all use this value, so
     * changing it changes all three together.
     */
    private static int columnCount = 4;

    private Adapter adapter = null;


    /**
     * An index into images that reload does not reset. An index outside images makes
     * getSelectedImage return an empty string.
     */
    private int selectedIndex = 0;
    /**
     * Sets the scale mode of the view-type-1 item: true means CENTER_CROP, false means FIT_CENTER.
     * Tapping a tile sets it back to true.
     */
    private boolean centerCrop = true;
    public ArrayList<GalleryImage> images = new ArrayList<>();
    public HashMap<String, ArrayList<GalleryImage>> imagesByFolder = new HashMap<>();
    public ArrayList<GalleryImage> allImages = new ArrayList<>();

    public GalleryView(Context context) {
        super(context);
        initView(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        final GridLayoutManager gridManager =
                new GridLayoutManager(context, columnCount);
        // This runs before the adapter exists, so the notify step inside is skipped; the adapter
        // reads the loaded list once it is attached.
        reloadImages();
        setLayoutManager(gridManager);

        adapter = new Adapter() {
            private final int itemSpacing = DensityUtils.dpToPx(1);

            @Override
            public int getItemCount() {
                return images.size();
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final View rootView;
                // Tiles use the parent's measured width divided by columnCount as their height, so
                // a 1080 px wide grid gives 270 px tiles. Before the parent is measured this value
                // is zero.
                final int desiredHeight = parent.getMeasuredWidth();

                if (1 == viewType) {
                    rootView = inflater.inflate(R.layout.gallery_main_item, parent, false);
                    // The view-type-1 item fills the row's width and is as tall as the grid is
                    // wide.
                    rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, desiredHeight));

                    final ImageView imageView = rootView.findViewById(R.id.image_view);

                    rootView.findViewById(R.id.fit_fill_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips between cropping and fitting. The flag is updated
                            // after the view, so the check reads the mode in use before the tap.
                            imageView.setScaleType(centerCrop
                                    ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                            centerCrop = !centerCrop;
                        }
                    });
                    return new ItemViewHolder(rootView, viewType);
                } else {
                    rootView = inflater.inflate(R.layout.gallery_item, parent, false);
                    rootView.getLayoutParams().height = desiredHeight / columnCount;
                    return new ItemViewHolder(rootView, viewType);
                }
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                if (1 == itemHolder.viewType) {   // the main view
                    final ImageView imageView =
                            itemHolder.rootView.findViewById(R.id.image_view);

                    imageView.setScaleType(
                            centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);

                    // The range check covers an empty list or an index left over from an earlier
                    // list; when it fails, the image view is left untouched.
                    if (selectedIndex >= 0 && selectedIndex < images.size()) {
                        String uriStr = images.get(selectedIndex).path;
                        Glide.with(context)
                                .load(uriStr).asBitmap().centerCrop()
                                .into(imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } else {
                    final ImageView imageView =
                            itemHolder.rootView.findViewById(R.id.image_view);

                    Glide.with(context)
                            .load(images.get(position).path)
                            .dontAnimate()
                            .crossFade()
                            .centerCrop()
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the value captured at binding. The full
                            // notifyDataSetChanged rebinds every tile, which hides the old marker
                            // and shows the new one.
                            selectedIndex = position;
                            centerCrop = true;

                            ((MainActivity) context).onLoadFromGallery(null);
                            notifyDataSetChanged();
                        }
                    });

                    // The last column gets no right spacing
                    if (columnCount - 1 != position % columnCount) {
                        // position % columnCount gives the column, so position 7 falls in column
                        // 3, the last one. Every tile gets itemSpacing on top.
                        itemHolder.rootView.setPadding(0, itemSpacing, itemSpacing, 0);
                    } else {
                        itemHolder.rootView.setPadding(0, itemSpacing, 0, 0);
                    }

                    final View selectionView =
                            itemHolder.rootView.findViewById(R.id.selection_view);
                    // Both visibilities are set because a recycled tile keeps its earlier state.
                    if (selectedIndex == position) {
                        selectionView.setVisibility(VISIBLE);
                    } else {
                        selectionView.setVisibility(GONE);
                    }
                }
            }
        };

        setAdapter(adapter);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take all four spans and so fill a row; every other item
                // takes one column.
                return GalleryView.this.adapter.getItemViewType(position) == 1
                        ? columnCount : 1;
            }
        });
    }

    private void queryImages(ArrayList<GalleryImage> allImages, HashMap<String, ArrayList<GalleryImage>> imagesByFolder) {
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };

        // managedQuery needs the context to be an Activity. Rows come sorted by DATE_ADDED
        // descending, so the newest images are first.
        Cursor cursor = ((Activity) getContext())
                .managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");

        // A null or empty cursor leaves both lists empty, and reloadImages still installs them.
        if (null == cursor || !cursor.moveToFirst())
            return;

        final int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        final int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        final int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

        do {
            final String id = cursor.getString(idColumn);
            final String path = cursor.getString(dataColumn);
            final String name = cursor.getString(nameColumn);
            final String size = cursor.getString(sizeColumn);

            // Rows without a display name are skipped and appear in neither collection.
            if (null == name)
                continue;

            // The folder key is the parent directory of the DATA path, so all images in one
            // directory share one list.
            final GalleryImage image = new GalleryImage(
                    new File(path).getParent(),
                    id, path);

            if (imagesByFolder.containsKey(image.folderPath)) {
                imagesByFolder.get(image.folderPath).add(image);
            } else {
                final ArrayList<GalleryImage> folderList = new ArrayList<GalleryImage>();
                folderList.add(image);
                imagesByFolder.put(image.folderPath, folderList);
            }
            allImages.add(image);
        } while (cursor.moveToNext());
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public String getSelectedImage() {
        if (selectedIndex >= 0 && selectedIndex < images.size()) {
            return images.get(selectedIndex).path;
        }
        return "";
    }

    public void reloadImages() {
        final ArrayList<GalleryImage> allImages = new ArrayList<>();
        final HashMap<String, ArrayList<GalleryImage>> imagesByFolder = new HashMap<>();

        // The new lists are assigned only when the query finishes without throwing. On an
        // exception the old lists stay in place and only the stack trace is printed.
        try {
            queryImages(allImages, imagesByFolder);
            images = allImages;
            this.imagesByFolder = imagesByFolder;
            this.allImages = allImages;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != adapter)
            adapter.notifyDataSetChanged();
    }
}
