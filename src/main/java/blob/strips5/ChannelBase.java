/*
 * Abstract strip base that, once the parent strip is built, asks the supplied mapper for this
 * strip's label provider and fixes mode at 1 when the session model is dirty, else 0.
 */
package blob.strips5;

import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.util2.Supplier.Mapper;
import blob.x32.ChannelLabelProvider;
import blob.mixsession.MixerBase;
import blob.routing21.Dispatcher;

public abstract class ChannelBase <T extends MixerBase<?>, P extends ChannelLabelProvider>
    extends ChannelStrip<T> {

    public final P descriptor;
    public final int mode;

    public ChannelBase(
        StripBuilder<T> builder,
        Bus bus,
        Dispatcher dispatcher,
        Mapper<P, ChannelStrip<?>> mapper
    ) {
        super(builder, bus, dispatcher);
        descriptor = mapper.get(this);
        mode = session.model.dirty ? 1 : 0;
    }
}
