/*
 * Strip for the model's monitor bus. It is chosen by CompressorBase.createStrip and shares the
 * shared route dispatcher. build replaces the inherited assembly: names come from an indexed node
 * keyed by index alone, the module's input and output buses are cleared, and no bypass signal is
 * set. The settings section is labelled by index, and createStats marks the routing state active
 * only for index 1.
 */
package blob.channels2;

import blob.filterchain.ModeParamBinding;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Gate;
import blob.equalizer7.EqualizerBase;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.strips4.StripBuilder;

public final class CompressorMonitorPlugin extends CompressorPlugin {

    public CompressorMonitorPlugin(StripBuilder<?> session, Bus bus, Dispatcher processor) {
        super(session, bus, processor);
    }

    @Override
    public final Gate buildBandLayout() {
        return null;
    }

    /**
     * Same step order as CompressorPassthroughPlugin.build. Here, though, bandNames comes from
     * createIndexedNode(index) with no bus or position, because each monitor is addressed by index
     * alone.
     */
    @Override
    public final ProcessorModule build() {
        var resolver = this.resolver;
        var index = this.index;
        this.bandNames = resolver.createIndexedNode(index);
        this.output = createOutput();
        updateFlags();
        var module = this.output;
        // Both buses are cleared.
        module.inputBus = null;
        module.outputBus = null;
        module.channelState = createStats();
        this.output.setConfig(createSettings());
        var mainModule = this.output;
        var trackBuilder = createFilter();
        // Track parameters are resolved only while the strip is not yet ready.
        trackBuilder.resolveParams = !ready;
        var trackNode = trackBuilder.build();
        mainModule.setMain(trackNode);
        this.output.editor = createDisplay();
        // Runs only after the editor is attached, just before the finished module is returned.
        advance();
        return this.output;
    }

    @Override
    public final ChannelSection createSettings() {
        // Index 0 gets the "Wedge" label. Every other index, whether 1, 2 or higher, gets "IEM".
        var label = this.index == 0 ? "Wedge" : "IEM";
        var binding = new ModeParamBinding(this, label);
        return binding.buildModule();
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final RoutingState createStats() {
        var routingState = super.createStats();
        // Overrides whatever the base state set. Only index 1 is active, so index 0 and any index
        // of 2 or above are inactive.
        routingState.active = this.index == 1;
        return routingState;
    }
}
