/*
 * Acts on a choice picked from a popup menu, with kind selecting the branch: kind 0 treats owner
 * as a SessionMenuListener and writes a session number to its recorder's deleteSession slot, and
 * any other kind treats owner as a SnapshotScreen and scrolls its model to index.
 */
package blob.xlive;

import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.snapshots.SnapshotScreen;
import blob.xlive.SessionPage.SessionPanel.SessionMenuListener;

public final class MenuItemClickHandler implements IntListener {
    public final int kind;
    public final IntValueListener owner;
    public final int index;

    public MenuItemClickHandler(IntValueListener owner, int i, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = i;
    }

    @Override
    public final void onIntChanged(int position) {
        switch (this.kind) {
            case 0: {
                SessionMenuListener listener = (SessionMenuListener) this.owner;
                // List rows count from 0 but session numbers count from 1, so row 0 writes 1.
                listener.outer.sessionState.deleteSession.set(this.index + 1, listener);
                return;
            }
            default: {
                SnapshotScreen screen = (SnapshotScreen) this.owner;
                int selected = this.index;
                screen.model.scrollToIndex(selected);
                return;
            }
        }
    }
}
