package blob.session9;

import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.mixaddr.ParamAddresses;
import blob.mixer15.TrackBuilder;
import blob.strips4.StripBuilder;
import blob.routing21.Dispatcher;

public final class FullMixerSession extends MixerSessionBase {

    public FullMixerSession(StripBuilder context, Bus group, Dispatcher style) {
        super(context, group, style);
    }

    @Override
    public final ProcessorModule build() {
        int i = index;
        int j = position;
        ParamAddresses mainState = resolver.createRouteNode(location, i, j);
        // The addresses are stored on the strip before the module is created.
        this.bandNames = mainState;
        ProcessorModule createOutput = createOutput();
        // The output field is set here because every setter below goes through it.
        this.output = createOutput;
        updateFlags();
        // The settings section carries the strip's name (describe()).
        createOutput.setConfig(createSettings());
        this.output.channelState = createStats();
        this.output.setEnabledSignal(createBypass());
        TrackBuilder<?> trackBuilder = createFilter();
        // Track parameters are resolved only when the strip is not ready.
        trackBuilder.resolveParams = !ready;
        this.output.setMain(trackBuilder.build());
        this.output.editor = createDisplay();
        // Runs last, once settings, link state, mute, level and editor are all in place.
        advance();
        return this.output;
    }

    @Override
    public final ProcessorModule createOutput() {
        // Always the extended module, built on the connection's event queue.
        return new ProcessorModule.ExtendedModule(session.connection.eventBus);
    }
}
