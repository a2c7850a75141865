package blob.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import blob.backend.AppConfig;

/**
 * Stand-in for the rendering backend's network module: the app does its own networking, so this
 * only opens links in the browser of the activity that the backend's globals hand it to.
 */
public final class NetworkClient {
    public final Activity activity;
    public final AppConfig config;

    public NetworkClient(Activity activity, AppConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Shows the page in the system's browser.
     */
    public void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
