/*
 * Resolves which preamp control a selection points at and keeps enough state to tell whether that
 * answer may have changed. For address 106496 it follows an input slot whose integer packs an
 * output bank and a channel. It then looks up that bank's gain profile and a matching channel
 * group. For any other address it drops those bindings and defers to ValueHolder.findValue. The
 * two inner observers recompute and notify when the watched slot or bank string changes, and
 * isCached compares the values recorded by childAt with the live ones.
 */
package blob.scene;

import blob.headamp2.SelectionCache;
import blob.dm7.MixerDevice;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.console10.ChannelRoutingProvider;
import blob.console10.ModelGainProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class SceneSelector extends SelectionCache {
    /**
     * Supplies the input slots chosen by index and the output bank profiles chosen by the decoded
     * bank number.
     */
    public final ChannelRoutingProvider banks;
    /**
     * The input slot currently watched by intObserver, or null when no routed selection is bound.
     */
    public Slot<Integer> boundListener;
    public ModelGainProfile currentSlot;
    /**
     * The bank string and slot integer captured during the last routed resolve, which isCached
     * compares; lastIndex is -1 after a non-routed lookup.
     */
    public String lastValue;
    public int lastIndex = -1;
    public final IntObserver intObserver = new IntObserver();
    public final StringObserver stringObserver = new StringObserver();

    public final class IntObserver implements Callback {
        @Override
        public final void onValueChanged(Object value, Object previous) {
            Integer integer = (Integer) value;
            SceneSelector.this.notifyChanged(SceneSelector.this.computeValue(), this, SceneSelector.this);
        }
    }

    public final class StringObserver implements Callback {
        @Override
        public final void onValueChanged(Object value, Object previous) {
            String string = (String) value;
            SceneSelector.this.notifyChanged(SceneSelector.this.computeValue(), this, SceneSelector.this);
        }
    }

    public SceneSelector(ProcessorModule viewStore, MixerDevice activeFilter, ChannelRoutingProvider activeModLayer, @ValueHolder.Marker int hslIndex) {
        super(hslIndex, activeFilter, viewStore);
        this.banks = activeModLayer;
    }

    @Override
    public final void reset() {
        // Detaches both observers so a reset selector stops reacting; boundListener is cleared,
        // but currentSlot keeps its reference.
        super.reset();
        if (this.boundListener != null) {
            this.boundListener.removeListener(this.intObserver);
            this.boundListener = null;
        }
        if (this.currentSlot != null) {
            this.currentSlot.source.removeListener(this.stringObserver);
        }
    }

    @Override
    public final PreampControl childAt(int address, int index) {
        MixerBase ch = this.source;
        IntObserver intObs = this.intObserver;
        // Only this address takes the routed path, with its input slot chosen by index.
        if (address == 106496) {
            // Removes the previous slot's observer first, so at most one slot is watched at a
            // time.
            if (this.boundListener != null) {
                this.boundListener.removeListener(intObs);
                this.boundListener = null;
            }
            ArrayList inBanks = this.banks.inputChannels;
            ArrayList outBanks = this.banks.outputChannels;
            this.boundListener = (Slot) inBanks.get(index);
            // The observer is attached only when listeners exist; otherwise the slot is read once
            // and not watched.
            if (this.listeners.size() > 0) {
                this.boundListener.addListener(intObs);
            }
            this.lastIndex = this.boundListener.get().intValue();
            int value = this.boundListener.get().intValue();
            // upper 24 bits select the output bank, lower 8 bits the channel
            int bankKey = (value >> 8) & 16777215;
            int channel = value & 255;
            int newIndex;
            if (bankKey != 0) {
                // Example: a slot value of (4456480 << 8) | 5 gives bankKey 4456480, newIndex
                // (4456480 - 4456464) / 16 = 1 and channel 5, so the search below looks for group
                // id 106497.
                newIndex = (bankKey - 4456464) / 16;
                StringObserver strObs = this.stringObserver;
                if (this.currentSlot != null) {
                    this.currentSlot.source.removeListener(strObs);
                }
                // A bank past the end of the output list returns the default after the old bank
                // observer has been removed.
                if (newIndex >= outBanks.size()) {
                    return PreampControl.DEFAULT;
                }
                this.currentSlot = (ModelGainProfile) outBanks.get(newIndex);
                this.currentSlot.source.addListener(strObs);
                this.lastValue = this.currentSlot.source.get();
                // A bank without gain support resolves to the default, though its string stays
                // watched.
                if (!this.currentSlot.gainSupported) {
                    return PreampControl.DEFAULT;
                }
                // Fixed-gain banks are offset by 128 into the group's items, so channel 5 becomes
                // 133.
                if (this.currentSlot.hasFixedGain) {
                    channel += 128;
                }
                Iterator iterator = ch.channelGroups.iterator();
                while (iterator.hasNext()) {
                    Group g = (Group) iterator.next();
                    int groupId = g.groupId;
                    ArrayList list = g.items;
                    // Only the first group with the matching id is used; an out-of-range channel
                    // returns the default without searching further.
                    if (groupId == newIndex + 106496) {
                        if (channel >= 0 && channel < list.size()) {
                            return (PreampControl) list.get(channel);
                        }
                        return PreampControl.DEFAULT;
                    }
                }
                return PreampControl.DEFAULT;
            }
            // A zero bank key resolves to the default; the slot stays watched, but the bank
            // observer is dropped.
            if (this.currentSlot != null) {
                this.currentSlot.source.removeListener(this.stringObserver);
            }
            return PreampControl.DEFAULT;
        }
        // Leaving the routed address releases both observers and resets lastIndex, so the next
        // 106496 lookup starts unbound.
        this.lastIndex = -1;
        if (this.boundListener != null) {
            this.boundListener.removeListener(intObs);
            this.boundListener = null;
        }
        if (this.currentSlot != null) {
            this.currentSlot.source.removeListener(this.stringObserver);
        }
        return ValueHolder.findValue(address, index, ch);
    }

    @Override
    public final boolean isCached(int address, int index) {
        // The base cache check must pass first; after that, ordinary addresses need nothing more.
        if (!super.isCached(address, index)) {
            return false;
        }
        if (address != 106496) {
            return true;
        }
        // For the routed address, the cache holds only while both bindings exist and neither the
        // slot integer nor the bank string has changed since childAt recorded them.
        if (this.boundListener == null || this.currentSlot == null) {
            return false;
        }
        if (this.lastIndex != this.boundListener.get().intValue()) {
            return false;
        }
        return Objects.equals(this.lastValue, this.currentSlot.source.get());
    }
}
