/*
 * Receives UDP packets on port 8427 and turns those of kind 7 into an OscMessage. Its arguments
 * are parsed from a comma-separated parameter string, and the message is handed to the
 * PendingRequests' driver. Each packet's kind is written into the shared OscContext, and the
 * message, or null, into the PendingRequests' store. A packet of any other kind only updates the
 * kind and clears the store.
 */
package blob.osc3;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.osc3.PendingRequests;
import blob.net3.PacketListener;
import blob.net3.UdpTransport;
import blob.wireless.ur4d.AxientDriver;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class OscReceiver implements PacketListener {
    public final PendingRequests handler;
    public final UdpTransport socket;

    public OscReceiver(InetAddress inetAddress, AxientDriver axientDriver) {
        // Sends and receives on 8427; the transport gets this as listener but is not started here.
        this.socket = new UdpTransport(8427, 8427);
        this.socket.listener = this;
        this.handler = new PendingRequests(axientDriver);
    }

    @Override
    public final void onReceive(byte[] data, int length, InetAddress address, int port) {
        PendingRequests requests = this.handler;
        Int24Buffer buffer = new Int24Buffer(data);
        OscContext context = requests.owner;
        // Header: a skipped byte, the kind byte, then a 24-bit, 16-bit, 24-bit and 16-bit field,
        // read only to advance the buffer. The 16-bit fields are big-endian.
        buffer.readByte();
        context.kind = buffer.readByte();
        buffer.readUInt24();
        ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        buffer.readUInt24();
        ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        // A length-prefixed UTF-8 string follows; decoding it moves the buffer past it without
        // keeping it.
        int headerLength = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        new String(buffer.readBytes(headerLength), StandardCharsets.UTF_8);
        OscMessage message = null;
        if (context.kind == 7) {
            message = new OscMessage(context);
        }
        // Stored even when null, so a packet of another kind clears any earlier message.
        requests.store = message;
        if (message == null) {
            return;
        }
        // One more 16-bit field is skipped before the parameter string's length.
        ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        int paramsLength = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        String params = new String(buffer.readBytes(paramsLength), StandardCharsets.UTF_8);
        ArrayList args = message.args;
        StringBuilder sb = new StringBuilder(50);
        OscPacket.OscParam param = new OscPacket.OscParam();
        // Entries are either "(name=value)" pairs or bare names, separated by commas.
        int state = 0;
        // Example: (a=1),b gives a param a=1, added when the comma arrives in state 3. Then b
        // collects in state 4 and is named after the loop.
        for (int index = 0; index < params.length(); index++) {
            char c = params.charAt(index);
            if (state == 0) {
                if (c == '(') {
                    state = 1;
                    continue;
                }
                // There is no continue here, so the first character of a bare name falls through
                // to state 4 and is kept.
                state = 4;
            }
            if (state == 1) {
                if (c != '=') {
                    sb.append(c);
                } else {
                    param.name = sb.toString();
                    sb.setLength(0);
                    state = 2;
                }
            } else if (state == 4) {
                if (c != ',') {
                    sb.append(c);
                } else {
                    param.name = sb.toString();
                    args.add(param);
                    param = new OscPacket.OscParam();
                    sb.setLength(0);
                    state = 0;
                }
            } else if (state == 2) {
                if (c != ')') {
                    sb.append(c);
                } else {
                    param.value = sb.toString();
                    sb.setLength(0);
                    state = 3;
                }
            } else if (state == 3 && c == ',') {
                args.add(param);
                param = new OscPacket.OscParam();
                state = 0;
            }
        }
        // Leftover text names the last param. That param is added in every case, so an empty
        // string yields one param with null name and value.
        if (sb.length() > 0) {
            param.name = sb.toString();
        }
        args.add(param);
        // Consumes one byte after the parameters before the driver gets the message.
        buffer.readByte();
        requests.driver.handle((OscMessage) requests.store);
    }

    @Override
    public final void onClosed() {
    }
}
