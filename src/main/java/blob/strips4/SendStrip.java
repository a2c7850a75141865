/*
 * Channel strip for effect sends that overrides build() to produce a bare module holding only a
 * routing state and a named settings section. The other section hooks all return null. Each call
 * still advances the inherited counters, so StripBuilder's passes stay in step.
 */
package blob.strips4;

import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Equalizer;
import blob.format.SerialHelper;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing21.Dispatcher;
import blob.binding7.Slot;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;

/**
 * The class is final, and so is each override, so send strips cannot be customised further.
 */
public final class SendStrip<T extends MixerBase<?>> extends ChannelStrip<T> {

    @Override public final TrackBuilder<?> createFilter() { return null; }

    public SendStrip(StripBuilder<T> builder, Bus location, Dispatcher tree) {
        super(builder, location, tree);
    }

    /**
     * Builds a bare module that carries only the channel settings, under a negative routing index.
     */
    @Override
    public final ProcessorModule build() {
        ProcessorModule module = new ProcessorModule.BasicModule(session.connection.eventBus);
        // The routing index is negated and shifted down by one: index 0 gives -1 and index 2 gives
        // -3.
        module.channelState = new RoutingState(index * -1 - 1, location);
        module.setConfig(createSettings());
        // Advancing keeps index and label in step with the builder's loop, which calls build()
        // once per channel.
        advance();
        return module;
    }

    /** Skipped — build() above does not delegate to this method. */
    @Override
    public final ProcessorModule createOutput() { return null; }

    @Override
    public final ChannelSection createSettings() {
        var section = new ChannelSection();
        // The name defaults to "FxSnd " followed by the two-digit form of index + 1, which is
        // channel 1 for index 0, over an empty string holder.
        section.setName(new DefaultingValue<>(ValueHolder.createString(""), "FxSnd " + SerialHelper.pad2(index + 1), false));
        return section;
    }

    @Override public final EqualizerModel createBusSlot()    { return null; }

    @Override public final DelaySection          createDelay()        { return null; }

    @Override public final Equalizer              createPan()          { return null; }

    @Override public final EqualizerBase          createPostFader()    { return null; }

    @Override public final PreFilterSection      createPreampSource() { return null; }

    @Override public final Slot<Boolean>           createBypass()       { return null; }

    @Override public final MuteGroups             createGroups()        { return null; }

    @Override public final Compressor            createDynamics()     { return null; }

    /**
     * The inherited build() is replaced, so this null state is never attached to a module.
     */
    @Override public final RoutingState createStats() { return null; }

}
