/*
 * Creates one strip per bus. Bus id 7 gets a LinkedChannelStrip, which borrows another module's
 * content; every other bus gets a ChannelStrip. All strips share this factory's dispatcher. A
 * SendStrip on the model's default bus is built once, in the constructor.
 */
package blob.channel16;

import blob.ju.MixerConnection;
import blob.routing21.Dispatcher;
import blob.engine.MixerEngine;
import blob.mixer20.Bus;
import blob.strips4.SendStrip;
import blob.strips4.StripBuilder;

// Strip Builder

public final class ChannelStripFactory extends StripBuilder<MixerEngine> {

    public final Dispatcher context;
    public final SendStrip<?> chainFactory;

    public ChannelStripFactory(MixerEngine model, MixerConnection project, Dispatcher context) {
        super(model, project);

        this.context = context;
        this.chainFactory = new SendStrip<>(this, blob.mixer6.MixerModel.defaultBus, context);
    }

    @Override
    public final blob.strips4.ChannelStrip<MixerEngine> createStrip(Bus location) {
        return location.id == 7 ?
                new LinkedChannelStrip(this, location, context) :
                new ChannelStrip(this, location, context);
    }

}
