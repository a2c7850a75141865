/*
 * Addresses a websocket message by path and method; method defaults to GET.
 */
package org.dranevik.protocols.web.ws;

import blob.annotations2.FieldBinding;

public class WsPacket {

    @FieldBinding
    public String path;

    @FieldBinding
    public String method = "GET";
}
