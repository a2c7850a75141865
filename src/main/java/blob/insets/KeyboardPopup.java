/*
 * Popup window that anchors to the activity's content view. Its static fields hold the last
 * measured keyboard and inset state, which LayoutChangeListener reads and updates on every layout
 * pass. start shows the popup, setListener registers the GlThreadLock to notify, and close drops
 * that listener before dismissing. activity must be set before start, which dereferences it.
 */
package blob.insets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import blob.launcher.BaseLauncherActivity;
import blob.backend.GlThreadLock;

public final class KeyboardPopup extends PopupWindow implements Lifecycle {
    public BaseLauncherActivity activity;

    public View anchorView;
    public LinearLayout contentLayout;

    /**
     * Static, so they are shared by all popups and persist after a popup closes.
     */
    public static boolean keyboardOpen;
    public static int portraitHeight;
    public static int landscapeHeight;
    public static int lastHeight;
    public static int leftInset;
    public static int rightInset;
    public static int lastOrientation;

    public WatcherListener listener;

    public KeyboardPopup(Context context) {
        super(context);
    }

    @Override
    public void setListener(GlThreadLock listener1) {
        listener = listener1;
    }

    @Override
    public void close() {
        listener = null;
        dismiss();
    }

    @Override
    public void start() {
        BaseLauncherActivity activity1 = activity;
        anchorView = activity1.findViewById(android.R.id.content);
        lastOrientation = activity1.getResources().getConfiguration().orientation;

        // Shows only once, and only when the anchor is attached to a window, because
        // showAtLocation needs a window token.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Show the popup at the top of the screen
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
