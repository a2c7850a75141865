package blob.backend;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * The backend's file access: the app's bundled assets and its private files folder.
 */
public final class AssetLoader {
    public final AssetManager assets;
    public final String localPath;

    public AssetLoader(AssetManager assets, Context context) {
        this.assets = assets;
        this.localPath = context.getFilesDir().getAbsolutePath() + "/";
    }
}
