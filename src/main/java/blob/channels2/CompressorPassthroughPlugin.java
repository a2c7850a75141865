package blob.channels2;

import blob.module.ProcessorModule;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.strips4.StripBuilder;

/**
 * Strip for the UFX send bus. Its addresses come from the route node, and it uses the extended
 * module type.
 */
public final class CompressorPassthroughPlugin extends CompressorPlugin {

    public CompressorPassthroughPlugin(StripBuilder<?> session, Bus bus, Dispatcher processor) {
        super(session, bus, processor);
    }

    @Override
    public final ProcessorModule build() {
        var index = this.index;
        var position = this.position;
        var resolver = this.resolver;
        // Addresses are set first because the module creation and configuration steps below follow
        // them.
        this.bandNames = resolver.createRouteNode(location, index, position);
        var extendedModule = createOutput();
        this.output = extendedModule;
        updateFlags();
        this.output.setEnabledSignal(createBypass());
        this.output.channelState = createStats();
        this.output.setConfig(createSettings());
        var module = this.output;
        var trackBuilder = createFilter();
        // Track parameters are resolved only when the strip is not ready.
        trackBuilder.resolveParams = !ready;
        var trackNode = trackBuilder.build();
        module.setMain(trackNode);
        this.output.editor = createDisplay();
        advance();
        return this.output;
    }

    @Override
    public final ProcessorModule createOutput() {
        // The module is built on the connection's event queue, as in the base createOutput.
        return new ProcessorModule.ExtendedModule(this.session.connection.eventBus);
    }
}
