package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for androidx.core's FileProvider (Google's library is not served here): hands out
 * read-only content uris for files inside the app's own files, cache and external files folders.
 * The uri path is the file's canonical path; files elsewhere are refused.
 */
public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        File canonical = ownFile(context, file);
        if (canonical == null) {
            throw new IllegalArgumentException("Not an app folder file: " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(Uri.encode(canonical.getPath(), "/")).build();
    }

    /**
     * The canonical file when it lies inside one of the app's own folders, else null.
     */
    static File ownFile(Context context, File file) {
        try {
            File canonical = file.getCanonicalFile();
            File external = context.getExternalFilesDir(null);
            File[] roots = {context.getFilesDir(), context.getCacheDir(), external};
            for (File root : roots) {
                if (root != null && canonical.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    return canonical;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    File fileOf(Uri uri) throws FileNotFoundException {
        File file = ownFile(getContext(), new File(uri.getPath()));
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }
}
