package com.media.gallery;

/**
 * One MediaStore image: its folder, row id and file path.
 */
public class GalleryImage {
    public final String folderPath;
    public final String id;
    public final String path;

    public GalleryImage(String folderPath, String id, String path) {
        this.folderPath = folderPath;
        this.id = id;
        this.path = path;
    }
}
