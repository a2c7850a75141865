/*
 * Extends ConsoleCompact with the Vi5k model: 128 inputs, 32 mixes, 16 DCAs and the stereo flag
 * always on. Its buffer size is 16. It inherits the send sync in resetAll and the FileCache step
 * in configure.
 */
package blob.vi;

import blob.handlers.ConsoleSettingsFactory;
import blob.items.ThemeSupport;
import blob.labels.LabelSource;
import blob.net.Binding;
import blob.strips4.ChannelStrip;
import blob.util2.Supplier;

public final class ConsoleXL extends ConsoleCompact {
    @Override
    public final ConsoleConfig createModel() {
        return new ConsoleConfig.Vi5kConfig(128, 32, 16, true);
    }

    @Override
    public final Supplier.Mapper<LabelSource, ChannelStrip<?>> createCache() {
        ConsoleSettingsFactory consoleSettingsFactory = new ConsoleSettingsFactory(15);
        // With "v645" on, ThemeSupport(8) replaces the settings factory instead of wrapping it.
        return this.context.settings.getBoolean("v645", false) ? new ThemeSupport(8) : consoleSettingsFactory;
    }

    @Override
    public final int getBufferSize() {
        return 16;
    }

    public ConsoleXL(Binding binding) {
        super(binding);
    }
}
