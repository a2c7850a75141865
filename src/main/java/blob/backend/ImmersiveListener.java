package blob.backend;

import android.view.View;

/**
 * Hides the system bars again whenever they come back while the app runs in immersive mode.
 */
public final class ImmersiveListener implements View.OnSystemUiVisibilityChangeListener {
    public final AndroidAppBase app;

    public ImmersiveListener(AndroidAppBase app) {
        this.app = app;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        app.handler.post(new Runnable() {
            @Override
            public void run() {
                // 5894 is the immersive-sticky fullscreen flag set that onCreate applies.
                app.getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        });
    }
}
