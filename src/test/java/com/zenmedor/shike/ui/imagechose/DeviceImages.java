/*
 * Serves as the MediaStore content provider in Robolectric tests. add writes a red PNG of the
 * given size and records its path, newest first. query returns every recorded path in a single
 * DATA column, whatever projection, selection or order is passed. The provider is registered under
 * the MediaStore authority on an add made while the list is empty, so after clear the next add
 * registers it again.
 */
package com.zenmedor.shike.ui.imagechose;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The host's MediaStore for the tests: image rows whose DATA is a real file the test made. */
public class DeviceImages extends ContentProvider {

    /**
     * Static so the provider instance Robolectric creates sees the paths recorded through the
     * static add. It is shared across tests until clear.
     */
    private static final List<String> PATHS = new ArrayList<String>();

    /** Writes a w x h PNG and lists it in MediaStore, newest first; returns its path. */
    public static String add(String name, int w, int h) throws Exception {
        // Registration happens only when the list is empty, which covers the first add ever and
        // the first add after clear.
        if (PATHS.isEmpty()) {
            Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Inserting at index 0 keeps the newest image first in query results.
        PATHS.add(0, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static void clear() {
        PATHS.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only the DATA column is ever returned, regardless of the projection asked for.
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        for (String path : PATHS) {
            rows.addRow(new Object[] {path});
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the PNG type, matching the files add writes.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The test API is add and clear, so inserts, deletes and updates change nothing and report
        // no rows affected.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
