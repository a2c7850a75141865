package org.dranevik.protocols.web.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WsResponsePacketTest {
    @Test
    public void errorAnswersOnTheRequestsPathAndMethod() {
        WsPacket request = new WsPacket();
        request.path = "/console/state";
        request.method = "POST";
        WsResponsePacket response = WsResponsePacket.error(request, "busy");
        assertEquals("/console/state", response.path);
        assertEquals("POST", response.method);
        assertEquals("busy", response.error);
        assertNull(response.body);
    }
}
