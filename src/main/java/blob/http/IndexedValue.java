/*
 * Pairs an int index with an object and resolves that index against mixer structures. toHolder
 * treats value as a MixerBase and wraps its mute group at index. resolve picks the mute slot at
 * index from the module's modulation, and lookup delegates to EqBandAdapter. HttpClient stores the
 * HTTP status as the index and the body string as the value.
 */
package blob.http;

import blob.group.ColumnHolder;
import blob.group.ColumnRef;
import blob.group.Resolver;
import blob.adapter2.EqBandAdapter;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class IndexedValue implements Resolver {

    public final Object value;
    public final int index;

    public IndexedValue(int index, Object value) {
        this.value = value;
        this.index = index;
    }

    public Slot[] lookup(ArrayList effectChain) {
        return EqBandAdapter.buildEffects(this, effectChain);
    }

    public ColumnHolder toHolder() {
        return new ColumnRef(((MixerBase)this.value).muteGroups[this.index]);
    }

    public Slot resolve(ProcessorModule resolver) {
        return resolver.modulation.muteSlots[this.index];
    }
}
