/*
 * Differs from ConsoleCompact only in its buffer size of 16 instead of 8.
 */
package blob.vi;

import blob.net.Binding;

public final class ConsoleWide extends ConsoleCompact {
    public ConsoleWide(Binding binding) {
        super(binding);
    }

    @Override
    public final int getBufferSize() {
        return 16;
    }
}
