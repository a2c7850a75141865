package blob.commands;

import blob.listeners.IntListener;
import blob.midi3.DeviceControlsPage;

/**
 * A dialog button's command on one control of a device's controls page. Kind 2 deletes the
 * control at index from the page's control set; the page follows the set's change.
 */
public final class ControlCommand implements IntListener {
    public final DeviceControlsPage page;
    public final int index;
    public final int kind;

    public ControlCommand(DeviceControlsPage page, int index, int kind) {
        this.page = page;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onIntChanged(int value) {
        switch (kind) {
            case 2: {
                page.controlSet.removeItemAt(index);
                break;
            }
            default:
                throw new IllegalStateException("Unknown control command " + kind);
        }
    }
}
