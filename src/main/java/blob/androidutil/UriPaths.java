package blob.androidutil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Finds the file behind a picked document, where one can be read directly.
 */
public final class UriPaths {
    /**
     * A file uri gives its path; a content uri the path that its provider reports in the _data
     * column. Null when there is none, so callers read the content through the resolver instead.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex("_data");
            if (column < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column);
        } finally {
            cursor.close();
        }
    }
}
