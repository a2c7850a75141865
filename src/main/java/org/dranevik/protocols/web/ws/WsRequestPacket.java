package org.dranevik.protocols.web.ws;

import blob.devson.DevsonObject;

public class WsRequestPacket extends WsPacket {
    /**
     * Starts null until assigned; nothing here sets it.
     */
    public DevsonObject body;
}
