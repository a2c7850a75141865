package blob.net;

import android.app.Activity;

import blob.backend.AppConfig;

/**
 * Stand-in for the rendering backend's network module: the app does its own networking, so this
 * only keeps the activity that the backend's globals hand it to.
 */
public final class NetworkClient {
    public final Activity activity;
    public final AppConfig config;

    public NetworkClient(Activity activity, AppConfig config) {
        this.activity = activity;
        this.config = config;
    }
}
