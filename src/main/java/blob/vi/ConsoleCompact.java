/*
 * Extends the base console with the Vi1k model: 96 inputs, 24 mixes, 16 DCAs and the stereo flag
 * always on. configure adds a FileCache session setup after the base steps. resetAll syncs every
 * input channel's sends before the base reset. The cache factory depends on the "v645" setting.
 */
package blob.vi;

import blob.cache2.FileCache;
import blob.handlers.DataFactory;
import blob.fxpanel.ObjectFactory;
import blob.labels.LabelSource;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.mixer20.BaseChannel;
import blob.net.Binding;
import blob.strips4.ChannelStrip;
import blob.util2.Supplier;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class ConsoleCompact extends BaseConsole {
    public ConsoleCompact(Binding binding) {
        super(binding);
    }

    @Override
    public final void configure(MixerSessionSettings mixerSessionSettings) {
        // The base label copy runs before the file cache session is set up.
        super.configure(mixerSessionSettings);
        new FileCache(this.context).setupSession(this, mixerSessionSettings);
    }

    @Override
    public final void resetAll() {
        int i = 0;
        while (true) {
            BaseChannel baseChannel = this.model.inputBus;
            if (i < baseChannel.count) {
                // Each send of each input channel must be a SendFader, or the cast throws.
                for (SendTrack sendTrack : this.channels[i].main.sends) {
                    ((SendFader) sendTrack).syncFromChannel(this);
                }
                i++;
            } else {
                // The base rebuild and scheduling run only after all sends are synced.
                super.resetAll();
                return;
            }
        }
    }

    @Override
    public ConsoleConfig createModel() {
        return new ConsoleConfig.Vi1kConfig(96, 24, 16, true);
    }

    @Override
    public Supplier.Mapper<LabelSource, ChannelStrip<?>> createCache() {
        DataFactory dataFactory = new DataFactory(17);
        // With "v645" on, the DataFactory is wrapped in an ObjectFactory; otherwise it is returned
        // as is.
        return this.context.settings.getBoolean("v645", false) ? new ObjectFactory(19, dataFactory) : dataFactory;
    }

    @Override
    public int getBufferSize() {
        return 8;
    }
}
