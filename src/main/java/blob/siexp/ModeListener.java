/*
 * Switches the owner's modulation mute on when the mode value becomes 2 and off for any other
 * value, forwarding the change's source. It does nothing while the owner has no modulation.
 */
package blob.siexp;

import blob.dynamics2.MuteGroups;
import blob.module.ProcessorModule;
import blob.binding7.Callback;

public final class ModeListener implements Callback {
    public final ProcessorModule owner;

    public ModeListener(ProcessorModule processorModule) {
        this.owner = processorModule;
    }

    @Override
    public final void onValueChanged(Object value, Object source) {
        Integer num = (Integer) value;
        MuteGroups muteGroups = this.owner.modulation;
        if (muteGroups != null) {
            muteGroups.muteProperty.set(num.intValue() == 2, source);
        }
    }
}
