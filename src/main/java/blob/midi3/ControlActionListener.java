/*
 * Turns the option picked in a control's popup into an action on that control of a
 * DeviceControlsPage. Options 0 and 1 have the page's controlSet instantiate a copy of the control
 * at controlIndex, differing only in the boolean flag, then wait for the new index and open it.
 * Option 2 opens the control itself, option 3 asks for confirmation before running a
 * ControlCommand on it, and any other value does nothing.
 */
package blob.midi3;

import blob.commands.ControlCommand;
import blob.control3.Control;
import blob.handlers.SourceFactory;
import blob.listeners.IntListener;
import blob.popup.MessageDialog;

public final class ControlActionListener implements IntListener {
    public final DeviceControlsPage page;
    
    /**
     * Position of the control in the page's controlSet.items, passed unchanged to instantiateItem,
     * selectControl and ControlCommand.
     */
    public final int controlIndex;
    
    public final Control control;
    
    public ControlActionListener(DeviceControlsPage page, int controlIndex, Control control) {
        this.page = page;
        this.controlIndex = controlIndex;
        this.control = control;
    }

    @Override
    public final void onIntChanged(int choice) {
        final DeviceControlsPage page = this.page;
        final int controlIndex = this.controlIndex;

        switch (choice) {
            case 0: {
                // Duplicate and open the new copy
                page.selectControl(page.controlSet.instantiateItem(controlIndex, false).await());
            } break;
            case 1: {
                // Duplicate with incremented values and open the new copy
                page.selectControl(page.controlSet.instantiateItem(controlIndex, true).await());
            } break;
            case 2: {
                page.selectControl(controlIndex);
            } break;
            case 3: {
                final MessageDialog dialog = new MessageDialog(page.navigator, "Delete " + control.name + '?');
                dialog.setTitle("Delete controller?");
                dialog.setOkButton("Yes", new ControlCommand(page, controlIndex, 2));
                dialog.setCancelButton("No", new SourceFactory(26));
                dialog.show();
            } break;
        }
    }
}
