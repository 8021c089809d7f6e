package com.zenmedor.shike.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind an image picked through another app.
 */
public class UriPathUtil {

    /**
     * The file path of the intent's data Uri: the path of a file:// Uri (or a bare path), the
     * MediaStore DATA column of a content:// Uri (a documents-provider image id is looked up in
     * MediaStore's images). "" when there is no Uri or no path can be found.
     */
    public static String getPathFromIntent(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return path == null ? "" : path;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return "";
        }
        String path = queryData(context, uri, null, null);
        if (StringUtil.isEmpty(path) && Build.VERSION.SDK_INT >= 19
                && DocumentsContract.isDocumentUri(context, uri)) {
            // e.g. "image:42" from the media documents provider
            String docId = DocumentsContract.getDocumentId(uri);
            String id = docId.substring(docId.indexOf(':') + 1);
            path = queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[] { id });
        }
        return path == null ? "" : path;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // a provider without a DATA column, or one that refuses the query
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
