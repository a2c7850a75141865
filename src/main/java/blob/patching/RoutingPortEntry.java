/*
 * A routing source entry that also listens to its own parameter slot. When the slot holds a
 * channel reference, the entry resets that channel's return trim and sets the channel's first
 * input selector to match this entry's group. RoutingSourceProvider creates these entries, fills
 * context, owner and paramHandle, and writes the slot from its RouteListener.
 */
package blob.patching;

import blob.mixer10.MixerConsole;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.SinkSection;
import blob.param4.Parameter2;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.Binding;
import blob.mixsession.SettingKeys;
import blob.e4.Pair2;

public final class RoutingPortEntry extends SignalSource implements Callback {
    public Slot<Integer> paramHandle;
    public MixerConsole context;
    public SignalGroup<?> owner;

    public RoutingPortEntry(int n, String string) {
        super(n, string);
    }

    @Override
    public final void onValueChanged(Object object, Object origin) {
        Integer integer = (Integer)object;
        // Only values with all bits of 0x1700 (5888) set count. RouteListener writes channel index
        // + 5888, so index 3 becomes 0x1703, whose low byte gives back 3.
        if ((integer.intValue() & 0x1700) != 5888) {
            return;
        }
        // the low byte carries the channel index
        int channelIndex = integer.intValue() & 0xff;
        for (ProcessorModule processorModule : this.context.channels) {
            if (processorModule.channelState.index != channelIndex) continue;
            SinkSection[] sinks = processorModule.settings.taps;
            if (sinks.length == 0) {
                return;
            }
            Slot slot = processorModule.settingsState.getSlot(SettingKeys.retTrim);
            Parameter2 parameter = slot.getParameter();
            slot.set(parameter.fromLinear(parameter.getDefaultValue()), null);
            int ownerId = this.owner.id;
            Integer zero = 0;
            Pair2 pair;
            // Groups 1 and 21 map to a second value of 0 and the others to 1, mirroring
            // resolveRoute, where choice 0 leads to group 1 or 21 and choice 1 to group 2.
            if (ownerId != 1 && ownerId != 21) {
                pair = new Pair2<>(zero, Integer.valueOf(1));
            } else {
                pair = new Pair2<>(zero, zero);
            }
            Binding selector = sinks[0].sources[0];
            Slot<Integer> groupParam = selector.firstSlot();
            Slot<Integer> sourceParam = selector.secondSlot();
            Integer group = (Integer)pair.first;
            // Each slot is written only when its value differs; secondSlot is the one
            // RouteListener watches.
            if (groupParam.get().intValue() != group.intValue()) {
                selector.firstSlot().set(group, origin);
            }
            Integer source = (Integer)pair.second;
            if (sourceParam.get().intValue() == source.intValue()) return;
            selector.secondSlot().set(source, origin);
            return;
        }
    }
}
