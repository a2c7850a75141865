/*
 * Global-layout callback that measures the keyboard from the visible display frame and records the
 * result in KeyboardPopup's static fields. It exits early until the owner's contentLayout is set.
 * It notifies the owner's listener only when the open state, height, side insets or orientation
 * differ from the stored values.
 */
package blob.insets;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import blob.launcher.BaseLauncherActivity;
import blob.backend.GlThreadLock;

public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardPopup owner;

    public LayoutChangeListener(KeyboardPopup parent) {
        owner = parent;
    }

    @Override
    public void onGlobalLayout() {
        KeyboardPopup host = owner;
        View contentLayout = host.contentLayout;
        if (contentLayout == null) {
            return;
        }
        Point displayDimensions = new Point();
        BaseLauncherActivity activity = host.activity;
        activity.getWindowManager().getDefaultDisplay().getSize(displayDimensions);
        Rect r = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(r);
        int orientation = activity.getResources().getConfiguration().orientation;

        // The area hidden below the visible frame counts as keyboard height; for example, a
        // 2000-pixel display with r.bottom 1200 gives 800. The side insets are the frame's left
        // edge and its distance from the right display edge.
        int effectiveHeight = displayDimensions.y - r.bottom;
        int horizontalInset = r.left;
        int horizontalInset2 = Math.abs(displayDimensions.x - r.right);
        boolean isOpen = true;

        // Only positive heights are remembered, each under its own orientation.
        if (effectiveHeight > 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                KeyboardPopup.portraitHeight = effectiveHeight;
            } else {
                KeyboardPopup.landscapeHeight = effectiveHeight;
            }
        }
        // The keyboard counts as closed only after some positive height has been seen; before
        // that, a zero height still reports open. With portraitHeight 800, a later r.bottom of
        // 2000 gives 0 and the state becomes closed.
        if (effectiveHeight <= 0 && ((KeyboardPopup.landscapeHeight != 0) || (KeyboardPopup.portraitHeight != 0))) {
            isOpen = false;
        }

        // Storing all values before notifying means repeated identical layouts cause no further
        // notifications.
        if ((isOpen != KeyboardPopup.keyboardOpen) || (effectiveHeight != KeyboardPopup.lastHeight) || (horizontalInset != KeyboardPopup.leftInset) || (horizontalInset2 != KeyboardPopup.rightInset) || (orientation != KeyboardPopup.lastOrientation)) {
            // insets changed since last check
            KeyboardPopup.keyboardOpen = isOpen;
            KeyboardPopup.lastHeight = effectiveHeight;
            KeyboardPopup.leftInset = horizontalInset;
            KeyboardPopup.rightInset = horizontalInset2;
            KeyboardPopup.lastOrientation = orientation;

            WatcherListener listener = host.listener;
            if (listener != null) {
                // The cast holds for listeners set through setListener, which takes a
                // GlThreadLock.
                GlThreadLock glThreadLock = (GlThreadLock) listener;
                glThreadLock.notifyChanged();
            }
        }
    }
}
