/*
 * Strip with no sections: its level is always 0 and each section factory returns null, including
 * createOutput. PipelineFactory.buildOutputs creates one on the session's input bus and builds the
 * shared ducker against it.
 */
package blob.pipeline;

import blob.mixer20.Bus;
import blob.console2.ConsoleSession;
import blob.dispatch2.Element;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Equalizer;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing21.Dispatcher;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.strips4.StripBuilder;
import blob.mixer15.TrackBuilder;
import blob.binding7.Slot;

/**
 * Empty pipeline at level 0 that builds no sections; used as the host of the
 * shared ducker.
 *
 * @see PipelineFactory
 */
public final class PlaceholderPipeline extends BasePipeline<ConsoleSession, Element> {

    /**
     * Accepts a raw StripBuilder, while the session pipelines require a PipelineFactory.
     */
    public PlaceholderPipeline(final StripBuilder factory, final Bus location, final Dispatcher compute) {
        super(factory, location, compute);
    }

    @Override
    public final int computeLevel() {
        // Fixed at 0 for any index or bus, so cachedLevel stays 0 after advance, setPosition and
        // build.
        return 0;
    }

    @Override
    public final ProcessorModule createOutput() {
        return null;
    }

    @Override
    public final ChannelSection createSettings() {
        return null;
    }

    @Override
    public final DelaySection createDelay() {
        return null;
    }

    @Override
    public final Compressor createDynamics() {
        return null;
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override
    public final MuteGroups createGroups() {
        return null;
    }

    @Override
    public final RoutingState createStats() {
        return null;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        return null;
    }

    @Override
    public final Equalizer createPan() {
        return null;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        return null;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        // No bypass slot is made, whereas SecondaryPipeline binds one for each level.
        return null;
    }
}
