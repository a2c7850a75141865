/*
 * Builds the session layout once and hands the same ChannelInfo and its dispatcher to every
 * PreampStrip it creates, so all strips from one factory share that state.
 */
package blob.mixerstrip;

import blob.channelinfo.ChannelInfo;
import blob.ju.MixerConnection;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

public final class StripFactory extends StripBuilder<MixerBase<?>> {
    public final Dispatcher bridge;
    public final ChannelInfo settings5;

    public StripFactory(MixerBase<?> settings, MixerConnection settingsProvider) {
        super(settings, settingsProvider);
        // The dispatcher is read from this layout, so the layout must be built first.
        settings5 = settings.buildLayout();
        bridge = settings5.dispatcher;
    }

    @Override
    public final ChannelStrip<MixerBase<?>> createStrip(Bus currentBus) {
        return new PreampStrip(this, currentBus, bridge, settings5);
    }
}
