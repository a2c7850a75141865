/*
 * A control sink that also takes raw byte payloads through receive.
 */
package blob.routing22;

import blob.control.ControlSink;

public interface DataReceiver extends ControlSink {
    void receive(byte[] data);
}
