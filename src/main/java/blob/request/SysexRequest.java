/*
 * Throttled UDP flusher whose newBuffer builds a new type-0 message from the controller each time,
 * fills it with default values, and returns its bytes.
 */
package blob.request;

import blob.mixer.sysex.SysMessage;
import blob.timer2.ThrottledFlusher;
import blob.net3.UdpTransport;
import blob.udp.UdpController;

public final class SysexRequest
    extends ThrottledFlusher {

    public final UdpController controller;

    public SysexRequest(final UdpTransport udpDispatcher, final UdpController controller) {
        super(udpDispatcher, controller, 20000, 1000);
        this.controller = controller;
    }

    @Override
    public final byte[] newBuffer() {
        final UdpController controller = this.controller;
        final SysMessage message = controller.createType(0);
        // Defaults are applied before toBytes, so the returned bytes carry them.
        controller.initDefaultValue(message);
        return message.toBytes().data;
    }
}
