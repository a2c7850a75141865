/*
 * Selection cache that, besides the base lookup, can follow a second value slot from the I/O
 * configuration. childAt for kind 1 picks that slot, turns its packed value into an index and
 * listens to it. isCached treats that result as stale once the slot's value moves, and reset or
 * the next kind-1 lookup detaches the old listener.
 */
package blob.presets2;

import blob.ioconfig.IoDeviceConfig;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing13.IndexPair;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing15.RoutingModel;
import blob.headamp2.SelectionCache;
import blob.values.ValueHolder;

public final class PresetSelector extends SelectionCache {
    public final IoDeviceConfig bank;
    public final Listener listener2 = new Listener();
    public Slot<Integer> source2;
    /**
     * Value of source2 when childAt last read it; -1 until then.
     */
    public int currentValue = -1;

    public PresetSelector(ProcessorModule parent, RoutingModel model, IoDeviceConfig config, @ValueHolder.Marker int index) {
        super(index, model, parent);
        bank = config;
    }

    @Override
    public final void reset() {
        super.reset();
        if (source2 != null) {
            source2.removeListener(listener2);
            source2 = null;
        }
    }

    @Override
    public final IndexPair currentKey() {
        int value = rowBinding.get();
        // Returns the group index and position of the first output member whose index equals the
        // row value, or a single-value pair when none matches.
        for (SignalGroup group : bank.outputPorts.groups) {
            int j = 0;
            for (int size = group.members.size(); j < size; ++j) {
                if (((SignalSource) group.members.get(j)).index == value) {
                    return new IndexPair(group.index, j);
                }
            }
        }
        return new IndexPair(value);
    }

    @Override
    public final PreampControl childAt(int oldValue, int index) {
        MixerBase mixer = source;
        if (oldValue != 1) {
            return ValueHolder.findValue(oldValue, index, mixer);
        }

        if (source2 != null) {
            source2.removeListener(listener2);
            source2 = null;
        }

        source2 = (Slot) bank.list.get(index);
        int size = listeners.size();
        // Listens only when the cache already has listeners of its own.
        if (size > 0) {
            source2.addListener(listener2);
        }

        int v1 = source2.get();
        currentValue = v1;
        // High byte selects a block of 32 (starting at 33), low byte the entry within it
        int value = (v1 & 0xff) + 32 * (((v1 >> 8) & 0xff) - 33);
        return ValueHolder.findValue(1, value, mixer);
    }

    @Override
    public final boolean isCached(int kind, int index) {
        if (!super.isCached(kind, index)) {
            return false;
        } else if (kind == 1) {
            Slot<Integer> slot = this.source2;
            return slot != null ? this.currentValue == slot.get() : false;
        } else {
            return true;
        }
    }

    public final class Listener implements Callback {
        @Override
        public final void onValueChanged(Object oldInstance, Object newInstance) {
            PresetSelector selector = PresetSelector.this;
            // Recomputes the value and passes it on whenever the tracked slot changes.
            selector.transfer(selector.computeValue(), this, selector);
        }
    }
}
