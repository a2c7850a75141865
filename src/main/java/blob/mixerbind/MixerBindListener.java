/*
 * On a boolean change from a non-null sender, this sets the main "on" flag of certain strips to
 * the opposite of the value. The strips affected are those in the session whose mute-group slot at
 * this listener's index is set. For example, a value of true turns those strips' main flag off.
 */
package blob.mixerbind;

import blob.dynamics2.MuteGroups;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.console7.MixerSession;

public final class MixerBindListener implements Callback {
    public final int index;
    public final MixerSession source;

    public MixerBindListener(final int type, final MixerSession node) {
        index = type;
        source = node;
    }

    @Override
    public final void onValueChanged(final Object newValue, final Object sender) {
        final Boolean value = (Boolean) newValue;
        MuteGroups item;

        if (sender == null) {
            return;
        }
        for (ProcessorModule strip : source.channels) {
            item = strip.modulation;
            // Strips without mute-group data, or whose slot at this index is off, are left alone.
            if (item == null || !item.muteSlots[index].get()) {
                continue;
            }
            strip.main.on.set(!value, sender);
        }
    }

}
