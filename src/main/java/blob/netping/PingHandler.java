/*
 * Sink for PingClient: handle receives decoded TCP messages, and onDatagram receives UDP ones.
 */
package blob.netping;

import blob.network6.ResultHandler;
import blob.value.TypedValue;

public interface PingHandler extends ResultHandler<TypedValue> {
    void onDatagram(TypedValue message);
}
