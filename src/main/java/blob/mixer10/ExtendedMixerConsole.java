/*
 * Builds the same console as MixerConsole, except that its onLoad listeners share a
 * LargeBlockSizeProvider.
 */
package blob.mixer10;

import blob.net.Binding;
import blob.factory4.BlockSizeProvider;
import blob.factory4.LargeBlockSizeProvider;

public final class ExtendedMixerConsole extends MixerConsole {

    @Override
    public final BlockSizeProvider createAdapter() {
        return new LargeBlockSizeProvider();
    }

    public ExtendedMixerConsole(Binding binding) {
        super(binding);
    }
}
