/*
 * Session that keeps ConsoleSessionV1 behaviour unchanged and adds only a constructor.
 */
package blob.console2;

import blob.net.Binding;

public final class ConsoleSessionLegacy extends ConsoleSessionV1 {

    public ConsoleSessionLegacy(Binding eng) {
        super(eng);
    }
}
