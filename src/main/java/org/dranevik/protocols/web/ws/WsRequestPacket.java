/*
 * A WsPacket that also carries a MessageBody as its request payload.
 */
package org.dranevik.protocols.web.ws;

import codeBlob.message.MessageBody;

public class WsRequestPacket extends WsPacket {
    public MessageBody body;
}
