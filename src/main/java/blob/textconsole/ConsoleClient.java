/*
 * Talks to a console over a line-based text protocol. Bytes from udpSocket reach onReceive, which
 * builds tokens in the session's buffer and passes each completed TokenLine to session.listener.
 * The listener starts as this client, whose handle forwards non-empty lines to handler and treats
 * empty ones as keepalives for the poller. DevInfoListener waits for devinfo replies; once product
 * name and version are both known, it makes this client the session listener and opens the
 * handshake. Packets on broadcastSocket skip tokenizing and go straight to handler.onData.
 */
package blob.textconsole;

import blob.console5.ControlHelpers;
import blob.network4.Endpoint;
import blob.bytes.ReadWriteBuffer;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.net3.UdpTransport;
import blob.network6.ResultHandler;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class ConsoleClient extends Endpoint<ConsoleClient> implements ResultHandler<TokenLine> {
    public final ConsoleSession session;
    public final UdpTransport broadcastSocket;
    public final DelimitedPoller poller;
    public final PortedTransport udpSocket;
    public String productName;
    public String firmwareVersion;
    public LineListener handler = new NullListener();
    /**
     * Only broadcast packets from this address are forwarded; it starts as loopback.
     */
    public InetAddress address = InetAddress.getLoopbackAddress();

    public ConsoleClient() {
        this.udpSocket = ControlHelpers.createIndexSource(49280);
        this.broadcastSocket = new UdpTransport(50272, 50272);
        this.broadcastSocket.bufferSize = 2000;
        this.session = new ConsoleSession(new ReadWriteBuffer(512), this);
        this.poller = new DelimitedPoller(udpSocket, this, 10_000, 4_000);
        this.broadcastSocket.listener = new PacketListener() {
            @Override
            public final void onReceive(byte[] buf, int length, InetAddress src, int port) {
                if (src.equals(address)) {
                    handler.onData(buf, length);
                }
            }

            @Override
            public final void onClosed() {

            }
        };
        udpSocket.setListener(this);
        handshake.ios = new NetTransport[]{udpSocket, broadcastSocket};
    }

    /**
     * Splits the received text into space separated tokens; quoted tokens may contain spaces
     * and backslash escapes. Each newline completes a line that is passed to the session's listener.
     */
    @Override
    public final void onReceive(byte[] recBuf, int length, InetAddress src, int port) {
        // inString and escaping are local and restart with each datagram, but the session buffer
        // and line persist. A token or line split across datagrams is therefore continued.
        var session = this.session;
        var line = session.line;
        var buf = session.buffer;
        boolean inString = false;
        boolean escaping = false;
        for (int i = 0; i < length; i++) {
            var currentByte = recBuf[i];
            if (currentByte == '"') {
                if (!inString) {
                    inString = true;
                    continue;
                } else if (escaping) {
                    buf.writeByte((byte) '"');
                    escaping = false;
                    continue;
                }
                // A closing quote emits its token even when empty, so "" yields an empty token,
                // unlike the space case below.
                String token = buf.readFixedString(buf.writePos, StandardCharsets.UTF_8);
                buf.reset();
                line.tokens.add(new TokenLine.Token(token));
                inString = false;
                continue;
            }
            if (currentByte == ' ' && !inString) {
                String token = buf.readFixedString(buf.writePos, StandardCharsets.UTF_8);
                buf.reset();
                // Skipping empty tokens makes a run of spaces act as one separator.
                if (!token.isEmpty()) {
                    line.tokens.add(new TokenLine.Token(token));
                }
                continue;
            }
            // A newline ends the line even inside quotes. An empty line still calls the listener,
            // with no tokens, and handle treats that as a keepalive.
            if (currentByte == '\n') {
                String token = buf.readFixedString(buf.writePos, StandardCharsets.UTF_8);
                buf.reset();
                if (!token.isEmpty()) {
                    line.tokens.add(new TokenLine.Token(token));
                }
                session.listener.handle(line);
                // The same line object is reused, so a listener that keeps the token list must
                // copy it before returning.
                line.tokens.clear();
                inString = false;
                escaping = false;
                continue;
            }
            // The escape branch can write two bytes, the backslash and the current byte, so at
            // least two bytes of room are ensured first.
            if (buf.writableSpace() < 2) buf.grow(128);
            if (currentByte == '\\' && !escaping) {
                escaping = true;
            } else {
                // A pending backslash before any other stored byte is written back, so \t is kept
                // as two characters.
                if (escaping) {
                    buf.writeByte((byte) '\\');
                    escaping = false;
                }
                buf.writeByte(currentByte);
            }
        }
    }

    public final void sendLine(String line) {
        var text = line.concat("\n");
        var data = text.getBytes(StandardCharsets.UTF_8);
        udpSocket.send(data);
    }

    @Override
    public final void stop() {
        this.poller.stop();
        this.handshake.close();
    }

    @Override
    public final int getQueueSize() {
        return udpSocket.getQueueSize();
    }

    @Override
    public final void handle(TokenLine update) {
        // An empty line, such as a bare newline, only marks the poller's time and is not
        // forwarded.
        if (update.tokens.isEmpty()) {
            this.poller.markTime();
            return;
        }
        handler.handle(update);
    }

    public final class DevInfoListener implements ResultHandler<TokenLine> {
        public final void handle(TokenLine update) {
            ArrayList<TokenLine.Token> text1 = update.tokens;
            boolean success = !text1.isEmpty() && text1.get(0).text.equals("OK");
            ArrayList<TokenLine.Token> text = update.tokens;
            // A reply must start with OK, have at least four tokens, and name devinfo second. The
            // third token names the field and the fourth is its value, so OK devinfo version 2
            // sets firmwareVersion.
            if (success && text.size() >= 4 && text.get(1).text.equals("devinfo")) {
                String name = text.get(2).text;
                String value = text.get(3).text;
                if (name.equals("productname")) productName = value;
                if (name.equals("version")) firmwareVersion = value;
                if (productName != null && firmwareVersion != null) {
                    session.listener = ConsoleClient.this;
                    handshake.open();
                }
            }
        }
    }
}
