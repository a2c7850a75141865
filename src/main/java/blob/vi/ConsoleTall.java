/*
 * Extends the base console with the Vi4 model: 96 inputs, 32 mixes and 16 DCAs, with the stereo
 * flag from "stBus". Its buffer size is 24. configure adds the FileCache session setup after the
 * base steps. With "v645" on, the settings factory is wrapped in a ParamFactory. Since it extends
 * BaseConsole directly, resetAll does not sync sends.
 */
package blob.vi;

import blob.cache2.FileCache;
import blob.channel.ParamFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.labels.LabelSource;
import blob.net.Binding;
import blob.strips4.ChannelStrip;
import blob.util2.Supplier;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class ConsoleTall extends BaseConsole {
    @Override
    public final ConsoleConfig createModel() {
        return new ConsoleConfig.Vi4Config(96, 32, 16, this.context.settings.getBoolean("stBus", false));
    }

    @Override
    public final Supplier.Mapper<LabelSource, ChannelStrip<?>> createCache() {
        ConsoleSettingsFactory consoleSettingsFactory = new ConsoleSettingsFactory(15);
        // The cast lets either branch be returned as the declared mapper type.
        return this.context.settings.getBoolean("v645", false) ? (Supplier.Mapper) new ParamFactory(consoleSettingsFactory) : consoleSettingsFactory;
    }

    @Override
    public final int getBufferSize() {
        return 24;
    }

    @Override
    public final void configure(MixerSessionSettings mixerSessionSettings) {
        super.configure(mixerSessionSettings);
        new FileCache(this.context).setupSession(this, mixerSessionSettings);
    }

    public ConsoleTall(Binding binding) {
        super(binding);
    }
}
