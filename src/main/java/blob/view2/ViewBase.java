/*
 * Abstract channel strip that owns a delegate of TextTable type, produced from the strip itself by
 * a mapper at construction.
 */
package blob.view2;

import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.routing21.Dispatcher;
import blob.util2.Supplier;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.text2.TextTable;

public abstract class ViewBase<T extends MixerBase<?>, P extends TextTable>
        extends ChannelStrip<T> {
    public final P delegate;

    public ViewBase(StripBuilder<T> builder, Bus mixBus, Dispatcher dispatcher, Supplier.Mapper<P, ChannelStrip<?>> mapper) {
        super(builder, mixBus, dispatcher);
        // mapper.get receives this before any subclass constructor body runs, so the mapper sees a
        // partly initialised strip.
        this.delegate = mapper.get(this);
    }
}
