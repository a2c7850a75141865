/*
 * Answers a WsPacket with the same path and method, plus either a body or an error text; error()
 * builds the failing reply straight from the request.
 */
package org.dranevik.protocols.web.ws;

import blob.annotations2.FieldBinding;

public class WsResponsePacket extends WsPacket {

    @FieldBinding
    public Object body;

    public String error;

    public WsResponsePacket() {
    }

    /**
     * Copies only method and path, so body and error stay null until set.
     */
    public WsResponsePacket(final WsPacket packet) {
        method = packet.method;
        path = packet.path;
    }

    public static WsResponsePacket error(final WsPacket packet, final String error) {
        final WsResponsePacket response = new WsResponsePacket(packet);
        response.error = error;
        return response;
    }
}
