package blob.entries;

import blob.listeners.IntListener;
import blob.menu3.AppStatusGroup;
import blob.mixer.GangLinkEntry;
import blob.mixer.QuickGangEntry;
import blob.mixer.QuickGangLinkEntry;
import blob.mixer.StatusEntry;
import blob.mixer.SuperRackEntry;
import blob.mixer.WirelessEntry;
import blob.screen.ActivityNavigator;

/**
 * Click target of an app status item. Kind 10 is an optional entry: a quick gang entry switches
 * its quick gang off; the channel links, RF and SuperRack entries open the page that manages them.
 */
public final class EntryAction implements IntListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public EntryAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onIntChanged(int index) {
        switch (this.kind) {
        case 10: {
            AppStatusGroup group = (AppStatusGroup) this.first;
            StatusEntry entry = (StatusEntry) this.second;
            ActivityNavigator navigator = group.context;
            if (entry instanceof QuickGangLinkEntry || entry instanceof QuickGangEntry) {
                // Cleared the way the channel module's quick gang action clears a pending gang.
                if (entry.state.get()) entry.state.set(Boolean.FALSE, this);
            } else if (entry instanceof GangLinkEntry) {
                navigator.navigate(navigator.app.getComponent(62));
            } else if (entry instanceof WirelessEntry) {
                navigator.navigate(navigator.app.getComponent(80));
            } else if (entry instanceof SuperRackEntry) {
                navigator.navigate(navigator.app.getComponent(84));
            }
            return;
        }
        default:
            return;
        }
    }
}
