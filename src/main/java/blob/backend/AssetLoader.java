package blob.backend;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

/**
 * The backend's file access: the app's bundled assets and its private files folder. It serves
 * libGDX's files module: internal files are the assets, local files lie in the files folder.
 */
public final class AssetLoader implements Files {
    public final AssetManager assets;
    public final String localPath;

    public AssetLoader(AssetManager assets, Context context) {
        this.assets = assets;
        this.localPath = context.getFilesDir().getAbsolutePath() + "/";
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return new AssetFileHandle(this, path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return new AssetFileHandle(this, path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return new AssetFileHandle(this, path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return new AssetFileHandle(this, path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return new AssetFileHandle(this, path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return new AssetFileHandle(this, path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return null;
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return false;
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }
}
