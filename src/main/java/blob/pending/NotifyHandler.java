/*
 * Forwards enabled-state changes to the manager's handler as message 1 carrying the Boolean. The
 * change is then handled on that handler's thread rather than the caller's.
 */
package blob.pending;

import android.os.Handler;

public final class NotifyHandler implements StateMonitor.Listener {
    public final ApiManager manager;

    public NotifyHandler(ApiManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        Handler handler = this.manager.handler;
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(enabled)));
    }
}
