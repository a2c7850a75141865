/*
 * Default PingHandler for PingClient; it ignores both datagrams and decoded messages.
 */
package blob.netping;

import blob.value.TypedValue;

public final class NoOpHandler implements PingHandler {
    @Override
    public final void onDatagram(TypedValue message) {
    }

    @Override
    public final void handle(TypedValue head) {
    }
}
