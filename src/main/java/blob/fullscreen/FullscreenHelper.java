/*
 * Switches an Android activity between three display modes. It sets system UI visibility flags on
 * the decor view and the fullscreen flags on the window.
 */
package blob.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import blob.launcher.LauncherEnvironment;

public final class FullscreenHelper {
    public static void applyMode(Activity activity, int mode) {
        View decorView = activity.getWindow().getDecorView();
        boolean isModernApi = LauncherEnvironment.isModernApi;

        // Mode 2 hides the status and navigation bars in sticky immersive mode, and mode 1 shows
        // the bars but keeps the window fullscreen flag. Any other value leaves fullscreen.
        if (mode == 2) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setFullscreenFlags(activity.getWindow(), true);
        } else if (mode == 1) {
            decorView.setSystemUiVisibility(0);
            setFullscreenFlags(activity.getWindow(), true);
        } else {
            decorView.setSystemUiVisibility(0);
            setFullscreenFlags(activity.getWindow(), false);
        }
        // Requests a layout pass so the decor view is measured again under the new flags.
        decorView.requestLayout();
    }

    public static void setFullscreenFlags(Window window, boolean enabled) {
        // One flag is added and the opposite one cleared, so after this call the window never
        // holds both FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN.
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
