/*
 * Receives datagrams through a UDP transport and feeds each one to a packet reader. For reader
 * results of type 0, it extracts a command byte and a C string read with a limit of 32, then
 * passes them with the sender's address to the MessageListener. The address is stored per datagram
 * and read when a packet is parsed, so a message carries the address of the datagram fed most
 * recently.
 */
package blob.receiver;

import blob.network6.ResultHandler;
import blob.link.Packet;
import blob.link.PacketReader;
import blob.discovery.ProbeFactory;
import blob.network2.NetworkSession;
import blob.net3.UdpTransport;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ReceiverClient extends NetworkSession<MessageListener> implements ResultHandler {
    public final PacketReader parser;
    public InetAddress remoteAddress;

    public ReceiverClient() {
        super(new UdpTransport(8086, -1), new ProbeFactory(1));
        parser = new PacketReader();
        // The reader reports parsed packets back through handle.
        parser.listener = this;
        transportStarted = true;
    }

    @Override
    public final void onReceive(byte[] data, int length, InetAddress address, int port) {
        remoteAddress = address;
        parser.feed(data, 0, length);
    }

    @Override
    public final void handle(Object result) {
        Packet packet = (Packet) result;
        if(packet.type == 0) {
            // Payload layout: three skipped bytes, the command byte, one ignored byte, then the
            // text.
            packet.buffer.skipRead(3);
            byte command = packet.buffer.readByte();
            packet.buffer.readByte();
            Charset charset = StandardCharsets.US_ASCII;
            String text = packet.buffer.readCString(32);
            ReceivedMessage message = new ReceivedMessage(text, remoteAddress, command);

            ((MessageListener) connectionHandler).onReceived(message);
        }
    }
}
