package blob.mixerstrip;

import blob.catalog.ChannelInfo;
import blob.ju.MixerConnection;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.mixermodule.MixerModule;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

public final class StripFactory extends StripBuilder<MixerModule> {
    public final Dispatcher bridge;
    public final ChannelInfo settings5;

    public StripFactory(MixerModule settings, MixerConnection settingsProvider) {
        super(settings, settingsProvider);
        // The layout is built once here. Every strip then shares this ChannelInfo and its
        // dispatcher.
        settings5 = settings.buildLayout();
        bridge = settings5.dispatcher;
    }

    @Override
    public final ChannelStrip<MixerModule> createStrip(Bus currentBus) {
        // Each strip gets the same shared dispatcher and layout, which ProcessorStrip then
        // re-targets per strip.
        return new StrictStrip(this, currentBus, bridge, settings5);
    }
}
