/*
 * Receives the platform back gesture and hands it to the owning activity's renderer, doing nothing
 * below API level 36 or while that renderer is null.
 */
package blob.launcher;

import android.os.Build;
import android.window.OnBackInvokedCallback;

import blob.events.StageView;

public final class BackInvokedForwarder implements OnBackInvokedCallback {
    public final BaseLauncherActivity owner;

    public BackInvokedForwarder(BaseLauncherActivity baseLauncherActivity) {
        this.owner = baseLauncherActivity;
    }

    public final void onBackInvoked() {
        if (Build.VERSION.SDK_INT >= 36) {
            StageView stageView = this.owner.application.renderer;
            if (stageView != null) {
                stageView.handleBack();
            }
        }
    }
}
