/*
 * WebSocket client that logs each text and binary frame it sends or receives into a PacketDump
 * tagged "ws", before the base class sends or dispatches it. The socket endpoints are captured in
 * onOpen and reused for every record, sender first. Records are kept only after dump.start() has
 * opened the streams; until then writePacket discards them.
 */
package blob.zt;

import blob.network4.Listener;
import blob.network4.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class WebSocketTransport extends WebSocketClient {

  public InetSocketAddress remoteSocket;
  public InetSocketAddress localSocket;
  public final PacketDump dump = new PacketDump("ws");

  @Override
  public final void onOpen(ServerHandshake source) {
    super.onOpen(source);
    Socket socket = getSocket();
    // Either endpoint is null while the client has no socket; the send and receive paths read both
    // without a check, so they need onOpen to have found a socket.
    remoteSocket = (socket == null) ? null : (InetSocketAddress) socket.getRemoteSocketAddress();
    socket = getSocket();
    localSocket = (socket == null) ? null : (InetSocketAddress) socket.getLocalSocketAddress();
  }

  @Override
  public final void send(String message) {
    // Locking on this keeps records from concurrent sends whole; the network send itself happens
    // outside the lock.
    synchronized (this) {
      // Text is logged as its UTF-8 bytes, so the length counts bytes, not characters: "é" counts
      // 2.
      byte[] msgBytes = message.getBytes(StandardCharsets.UTF_8);
      int length = msgBytes.length;
      InetAddress address = localSocket.getAddress();
      int port = localSocket.getPort();
      InetAddress remoteAddress = remoteSocket.getAddress();
      int remotePort = remoteSocket.getPort();
      PacketDump.writePacket(dump.sentStream, msgBytes, 0, length, address, port, remoteAddress, remotePort);
    }
    super.send(message);
  }

  @Override
  public final void onMessage(String message) {
    byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
    int length = bytes.length;
    InetAddress remoteAddress = remoteSocket.getAddress();
    int remotePort = remoteSocket.getPort();
    InetAddress address = localSocket.getAddress();
    int port = localSocket.getPort();
    PacketDump.writePacket(dump.recvStream, bytes, 0, length, remoteAddress, remotePort, address, port);
    super.onMessage(message);
  }

  @Override
  public final void onMessage(ByteBuffer message) {
    // The whole backing array is logged, whatever the buffer's position and limit.
    byte[] buf = message.array();
    int length = buf.length;
    InetAddress remoteAddress = remoteSocket.getAddress();
    int remotePort = remoteSocket.getPort();
    InetAddress address = localSocket.getAddress();
    int port = localSocket.getPort();
    PacketDump.writePacket(dump.recvStream, buf, 0, length, remoteAddress, remotePort, address, port);
    super.onMessage(message);
  }

  @Override
  public final void send(byte[] message) {
    synchronized (this) {
      byte[] messageBytes = message;
      int length = message.length;
      InetAddress address = this.localSocket.getAddress();
      int localPort = this.localSocket.getPort();
      InetAddress remoteAddress = this.remoteSocket.getAddress();
      int remotePort = this.remoteSocket.getPort();
      PacketDump.writePacket(dump.sentStream, messageBytes, 0, length, address, localPort, remoteAddress,
          remotePort);
    }
    super.send(message);
  }

  public WebSocketTransport(URI address, Listener listener) {
    super(address, listener);
  }
}
