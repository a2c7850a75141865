/*
 * Tracks orientation and window insets through an insets listener on the activity's content view,
 * keeping the last values in static fields. start installs the listener and records the current
 * orientation. Each insets dispatch recomputes the orientation and the top, left and right insets,
 * and notifies the GlThreadLock only when something differs from the stored values. close removes
 * the insets listener and clears the notification target, after which dispatches update nothing.
 */
package blob.insets;

import android.content.res.Configuration;
import android.view.View;

import blob.backend.GlThreadLock;
import blob.launcher.BaseLauncherActivity;
import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Watcher for the orientation (screen rotation) and window insets of this app.
 */
public final class OrientationWatcher implements Lifecycle {

    public final BaseLauncherActivity activity;
    public View contentView;
    public WatcherListener listener;

    /**
     * Static, so they are shared by every watcher instance.
     */
    public static boolean hasCutout;
    public static int cutoutTop;
    public static int cutoutLeft;
    public static int cutoutRight;
    public static int lastOrientation;

    public OrientationWatcher(BaseLauncherActivity app) {
        activity = app;
    }

    @Override
    public void setListener(GlThreadLock listener1) {
        listener = listener1;
    }

    @Override
    public void close() {
        // contentView is null until start has run, so close is also valid before start.
        if (contentView != null) {
            contentView.setOnApplyWindowInsetsListener(null);
        }
        listener = null;
    }

    @Override
    public void start() {
        BaseLauncherActivity activity1 = activity;
        contentView = activity1.findViewById(android.R.id.content);
        lastOrientation = activity1.getResources().getConfiguration().orientation;
        contentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                WindowInsets windowInsets = insets;
                // Without a listener the stored state is left untouched, so changes that happen
                // while no listener is set are seen as changes later.
                if (listener != null) {
                    int orientation = activity.getResources().getConfiguration().orientation;

                    int top = 0;
                    int left = 0;
                    int right = 0;

                    // Insets are read only on Android R or later and when the queried type is
                    // visible; otherwise all three values stay 0. top takes the bottom edge of the
                    // returned Insets in either orientation.
                    boolean streamCropsInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && windowInsets.isVisible(8);
                    if (streamCropsInsets) {
                        Insets insets1 = windowInsets.getInsets(687);
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            top = insets1.bottom;
                        } else {
                            top = insets1.bottom;
                        }
                        top = insets1.bottom;
                        left = insets1.left;
                        right = insets1.right;
                    }

                    boolean typeVisible = streamCropsInsets;

                    // lastOrientation is first set by start, so the first dispatch notifies only
                    // if some value differs.
                    if ((typeVisible != hasCutout) || (top != cutoutTop) || (left != cutoutLeft) || (right != cutoutRight) || (orientation != lastOrientation)) {
                        // insets changed since last check
                        hasCutout = typeVisible;
                        cutoutTop = top;
                        cutoutLeft = left;
                        cutoutRight = right;
                        lastOrientation = orientation;
                        ((GlThreadLock) listener).notifyChanged();
                    }
                }
                // Returns the insets unchanged, so the framework's normal insets handling still
                // applies.
                return insets;
            }
        });
    }
}
