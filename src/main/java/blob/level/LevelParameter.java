/*
 * A level control from -15 to +15 dB that watches a set of boolean slots on the mixer and observes
 * the resolved targets of those slots that are true. Slot watching is lazy: bindings are collected
 * and the slots watched only when the first listener arrives, and released when the last one
 * leaves. refreshSources rebuilds the observed targets from the current slot values.
 */
package blob.level;

import blob.consumer.RackParamConsumer;
import blob.e4.Pair2;
import blob.mixsession.MixerBase;
import blob.module.BindingCollector;
import blob.module.ProcessorModule;
import blob.grouping.RangeLink;
import blob.param.curve.TextLabel;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Iterator;

public final class LevelParameter extends RangeLink {
    public ArrayList channels = new ArrayList();
    public final int index;
    public final MixerBase<?> mixer;
    /**
     * One consumer instance is registered on every slot, so the same object can be removed from
     * each of them later.
     */
    public final RackParamConsumer listener = new RackParamConsumer(8, this);
    public final ProcessorModule source;

    public static final class LevelRange extends TextLabel {
        public LevelRange(float f, float f2, float f3, String str, int i, String str2, float f4) {
            super(f, f2, f3, str, i, str2, f4);
        }
    }

    @Override
    public final void addListener(Callback callback) {
        super.addListener(callback);
        // A size of 1 after adding means this was the first listener, so bindings are gathered
        // once and sources computed before anyone reads them.
        if (this.listeners.size() == 1) {
            this.channels = BindingCollector.collectBindings(this.source, this.mixer);
            Iterator it = this.channels.iterator();
            while (it.hasNext()) {
                ((Slot) ((Pair2) it.next()).second).addListener(this.listener);
            }
            refreshSources();
        }
    }

    @Override
    public final void removeListener(Callback callback) {
        super.removeListener(callback);
        // channels is kept, not cleared, and the next first listener replaces it with a fresh
        // collection.
        if (this.listeners.isEmpty()) {
            Iterator it = this.channels.iterator();
            while (it.hasNext()) {
                ((Slot) ((Pair2) it.next()).second).removeListener(this.listener);
            }
        }
    }

    @Override
    public final void clearListeners() {
        super.clearListeners();
        Iterator it = this.channels.iterator();
        while (it.hasNext()) {
            ((Slot) ((Pair2) it.next()).second).removeListener(this.listener);
        }
    }

    public final void refreshSources() {
        // Drops every observer first, so targets whose slot has turned false are not kept.
        detachAll();
        Iterator it = this.channels.iterator();
        while (it.hasNext()) {
            Pair2 pair = (Pair2) it.next();
            if (((Boolean) ((Slot) pair.second).get()).booleanValue()) {
                addObserver(this.mixer.resolveTarget((ProcessorModule) pair.first, this.index, false, true).value);
            }
        }
    }

    public LevelParameter(int i, MixerBase mixerBase, ProcessorModule processorModule) {
        super(new LevelRange(-15.0f, 15.0f, 0.2f, " dB", 1, "Level", 0.5f));
        this.source = processorModule;
        this.index = i;
        this.mixer = mixerBase;
    }
}
