package blob.alerts;

import blob.listeners.IntListener;
import blob.menu3.AppStatusGroup;
import blob.presets4.EventLogPage;
import blob.screen.ActivityNavigator;

/**
 * Click target of an app status item. Kind 8 is the "App error" item: it clears the group's error
 * flag, which hides the item until the next error, and opens the event log that holds the errors.
 */
public final class AlertAction implements IntListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public AlertAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onIntChanged(int index) {
        switch (this.kind) {
        case 8: {
            AppStatusGroup group = (AppStatusGroup) this.first;
            ActivityNavigator navigator = (ActivityNavigator) this.second;
            group.errorState.transfer(false, this, group.errorState);
            // Opened the way the About page opens it.
            new EventLogPage(navigator).removeFromParent();
            return;
        }
        default:
            return;
        }
    }
}
