/*
 * Owns the transport for one console. onReceive decodes each datagram into a reused TypedValue and
 * hands it to the current handler. It refreshes the keep-alive for every packet of at least two
 * bytes.
 */
package blob.x32;

import blob.network4.Endpoint;
import blob.network6.ResultHandler;
import blob.sections.OscMessageCodec;
import blob.net3.MulticastTransport;
import blob.net3.NetTransport;
import blob.value.TypedValue;

import java.net.InetAddress;

public final class X32Client extends Endpoint<X32Client> {
    public ResultHandler<TypedValue> handler;
    public final MulticastTransport transport;
    public final OscMessageCodec parser;
    /**
     * The same instance is filled and passed to the handler for every packet.
     */
    public final TypedValue message;
    public final KeepAlive keepAlive;

    public X32Client(MulticastTransport transport) {
        this.handler = new NoOpHandler();
        this.parser = new OscMessageCodec(1);
        this.message = new TypedValue();
        this.transport = transport;
        this.handshake.ios = new NetTransport[]{transport};
        this.transport.setListener(this);
        // Passes 12000 and 6000 as the keep-alive's timeout and interval.
        this.keepAlive = new KeepAlive(this.transport, this, 12000, 6000);
    }



    @Override
    public final void onReceive(byte[] buffer, int length, InetAddress address, int port) {
        // Packets shorter than two bytes are ignored without refreshing the keep-alive.
        if (length < 2) {
            return;
        }
        this.keepAlive.markTime();
        OscMessageCodec parser = this.parser;
        TypedValue msg = this.message;
        parser.decodeBytes(buffer, length, msg);
        // A null name after decoding means nothing is delivered.
        if (msg.name == null) {
            return;
        }
        this.handler.handle(msg);
    }

    @Override
    public final void stop() {
        this.handshake.close();
        this.keepAlive.stop();
    }

    @Override
    public final int getQueueSize() {
        return this.transport.getQueueSize();
    }
}
