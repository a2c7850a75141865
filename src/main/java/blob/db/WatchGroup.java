/*
 * Keeps each modulated module's mute value in step with a set of on switches. The constructor
 * gathers the modules whose modulation is non-null, registers a Watcher on each one's filter, and
 * then listens to the main on slot of every channel in the dcaBus range. A change to any of those
 * slots re-evaluates every watched module, while a filter change re-evaluates only its own module.
 * Both paths compute the result the same way and write it to the module's mute property.
 */
package blob.db;

import blob.common2.CommonUtil;
import blob.pref.ValueHolder;
import blob.mixer20.BaseChannel;
import blob.module.ProcessorModule;
import blob.store2.AbstractMixerStore;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class WatchGroup implements Callback {

    public final ArrayList<ProcessorModule> watched;
    /**
     * Index i holds the slot of channel dcaBus.offset + i.
     */
    public final Slot<Boolean>[] flags;

    @SuppressWarnings("unchecked")
    public WatchGroup(AbstractMixerStore mixerStore) {
        watched = new ArrayList<>();

        // Identify modules modulated.
        for (ProcessorModule m : mixerStore.channels) {
            if (m.modulation != null) {
                watched.add(m);
            }
        }

        // Subscribe a watcher to each module's gate signal.
        for (ProcessorModule m : watched) {
            Watcher watcher = new Watcher(m);
            m.modulation.dcaFilter.addListener(watcher);
        }

        // Calculate the absolute range of flags.
        BaseChannel general = mixerStore.model.dcaBus;
        int r = general.offset;
        // For example, offset 40 and count 16 read channels 40 to 55, so offset + count must not
        // exceed the channels array length.
        int end = r + general.count;
        int next = 0;

        // Create flag array.
        flags = new Slot[general.count];

        // Add flag callbacks.
        while (r < end) {
            Slot<Boolean> slot = mixerStore.channels[r].main.on;
            slot.addListener(this);
            flags[next++] = slot;
            r++;
        }
    }

    @Override
    public void onValueChanged(Object a, Object b) {
        // The new value is not used; it only has to be a Boolean or null to pass this cast.
        Boolean ignored = (Boolean) a;

        for (ProcessorModule m : watched) {
            // Evaluate the module's gate slots against the flags.
            boolean satisfied = CommonUtil.anyFirstOnly(m.modulation.dcaSlots, flags);

            ValueHolder target = m.modulation.muteProperty;

            // Update value.
            target.transfer(satisfied, this, target);
        }
    }

    public final class Watcher implements Callback {

        public final ProcessorModule source;

        public Watcher(ProcessorModule source) {
            this.source = source;
        }

        @Override
        public void onValueChanged(Object a, Object b) {
            Boolean ignored = (Boolean) a;

            // Evaluate the module's gate slots against the flags.
            boolean satisfied = CommonUtil.anyFirstOnly(source.modulation.dcaSlots, flags);

            // Update value.
            ValueHolder target = source.modulation.muteProperty;
            // The outer WatchGroup, not this Watcher, is passed as the source, so both update
            // paths report the same origin.
            target.transfer(satisfied, WatchGroup.this, target);
        }
    }
}
