/*
 * Reacts to a new selection on an AmmMixerChannel. It first detaches any previously attached
 * module by clearing its mute, gain, group and children. For a value greater than zero, it then
 * looks for the console channel whose index equals value minus one and takes that channel's "amm"
 * child container. The owner's mute, weight and current group are handed to that container, and
 * the owner takes over its output. Finally the owner's children are cleared and, if a sender is
 * given, the choice is written back to the join or group slot.
 */
package blob.amm;

import blob.mixer27.Channel;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class AmmSwitchListener implements Callback {
    public final AmmMixerChannel owner;
    public final Slot<Integer> fadeInput;
    public final Slot<Integer> gainInput;

    public AmmSwitchListener(AmmMixerChannel parent, Slot<Integer> fade, Slot<Integer> gain) {
        owner = parent;
        fadeInput = fade;
        gainInput = gain;
    }

    @Override
    public final void onValueChanged(final Object value, final Object sender) {
        // A null value would fail when unboxed in the comparison below.
        final Integer index = (Integer) value;

        if (owner.activeModule != null) {
            owner.activeModule.setMute(null);
            owner.activeModule.setGain(null);
            owner.activeModule.getGroup().set(null, null);
            owner.activeModule.clearChildren();
            // Clearing the field before searching means that a failed search below leaves no
            // module attached.
            owner.activeModule = null;
        }

        // 0 selects no channel, otherwise the value is the channel index + 1
        if (index > 0) {
            for (ProcessorModule channel : owner.tree.channels) {
                if (index - 1 == channel.channelState.index) {
                    owner.activeModule = (Channel) channel.parent.findChildContainer("amm");
                    // If the matching channel has no "amm" container, the search stops.
                    // activeModule stays null and owner.state keeps its previous value.
                    if (owner.activeModule == null) {
                        break;
                    }
                    owner.state = owner.activeModule.getOutput();
                    owner.activeModule.setMute(owner.mute);
                    owner.activeModule.setGain(owner.weight);
                    owner.activeModule.getGroup().set(owner.events.value, null);
                    owner.activeModule.clearChildren();
                    break;
                }
            }
        }

        owner.clearChildren();

        // A change with a null sender skips the write-back, so the two slots are only updated when
        // a sender is present.
        if (sender == null) {
            return;
        }
        // For example, a value of 0 writes 0 to fadeInput, while a value of 3 writes 2 to
        // gainInput.
        if (index == 0) {
            fadeInput.set(0, sender);
        } else {
            gainInput.set(index - 1, sender);
        }
    }

}
