/* Stand-in for the device's MediaStore (host part, stubs/, see README): image rows kept in memory. */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the "media" authority: inserts add a row with a new _ID and the file's SIZE; queries
 * return every row with the asked columns, sorted by one column when a sort order is given.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.SIZE, new File(row.getAsString(MediaStore.Images.Media.DATA)).length());
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Selection and its arguments are ignored, so every row is returned, unlike the platform
     * MediaStore, which filters rows by them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        List<ContentValues> sorted = new ArrayList<>(rows);
        if (null != sortOrder) {
            final String[] order = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> byColumn = Comparator.comparingLong(row -> row.getAsLong(order[0]));
            Collections.sort(sorted, order.length > 1 && "DESC".equalsIgnoreCase(order[1])
                    ? byColumn.reversed() : byColumn);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : sorted) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        long id = ContentUris.parseId(uri);
        return id > 0 && id <= rows.size() ? rows.get((int) id - 1).getAsString(MediaStore.Images.Media.MIME_TYPE) : null;
    }

    /**
     * Deletes nothing and returns 0, where the platform MediaStore removes the matching rows;
     * update likewise changes nothing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
