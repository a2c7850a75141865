/*
 * UDP variant of the recording transport, tagged "u". The wrapped transport must be a
 * MulticastTransport at run time, and calls are forwarded to it. Received datagrams are logged
 * with their sender first. Plain sends are logged with the wrapped transport's remote address and
 * port, and sendPacket with the packet's own destination and slice. Broadcasts use the inherited
 * sendBroadcast and are not logged. connect, secondary address and interface choice are passed on
 * unchanged.
 */
package blob.zt;

import blob.net3.MulticastTransport;
import blob.base.BaseCounter;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import blob.net3.NetException;
import blob.net3.NetStoppedException;

public final class UdpTransport extends AbstractTransport<MulticastTransport> implements MulticastTransport {
  @Override
  public final void onReceive(byte[] packet, int length, InetAddress address, int port) {
    MulticastTransport udp = (MulticastTransport) inner;
    InetAddress localAddress = udp.getLocalAddress();
    int localPort = udp.getLocalPort();
    // The datagram's own sender is recorded as the first endpoint and the local socket as the
    // second.
    PacketDump.writePacket(dump.recvStream, packet, 0, length, address, port, localAddress, localPort);
    next.onReceive(packet, length, address, port);
  }

  @Override
  public final int getLocalPort() {
    return ((MulticastTransport) inner).getLocalPort();
  }

  @Override
  public final void setPort(int port) {
    // the requested port is ignored, a fixed port is always used
    port = 50240;
    ((MulticastTransport) inner).setPort(port);
  }

  @Override
  public final void setBufferSize(int size) {
    ((MulticastTransport) inner).setBufferSize(size);
  }

  @Override
  public final int getPort() {
    return ((MulticastTransport) inner).getPort();
  }

  @Override
  public final int getBufferSize() {
    return ((MulticastTransport) inner).getBufferSize();
  }

  @Override
  public final InetAddress getLocalAddress() {
    return ((MulticastTransport) inner).getLocalAddress();
  }

  @Override
  public final void send(byte[] message) {
    // Unlike the TCP variant, the remote side is read from the wrapped transport itself.
    MulticastTransport udp = (MulticastTransport) inner;
    int remotePort = udp.getPort();
    InetAddress remoteAddress = udp.getRemoteAddress();
    InetAddress localAddress = udp.getLocalAddress();
    int length = message.length;
    int localPort = udp.getLocalPort();
    PacketDump.writePacket(dump.sentStream, message, 0, length, localAddress, localPort, remoteAddress, remotePort);

    udp.send(message);
  }

  @Override
  public final String getTag() {
    return "u";
  }

  @Override
  public final void useDefaultPort() {
    ((MulticastTransport) inner).useDefaultPort();
  }

  @Override public final void connect(InetAddress address) throws NetException, NetStoppedException {
    ((MulticastTransport) inner).connect(address);
  }

  @Override public final void setSecondaryAddress(InetAddress address) {
    ((MulticastTransport) inner).setSecondaryAddress(address);
  }

  @Override public final void setInterface(NetworkInterface netIf) {
    ((MulticastTransport) inner).setInterface(netIf);
  }

  public UdpTransport(BaseCounter inner) {
    super(inner);
  }

  @Override public final void sendPacket(DatagramPacket packet) {
    InetAddress address = packet.getAddress();
    int port = packet.getPort();

    MulticastTransport udp = (MulticastTransport) inner;
    InetAddress localAddress = udp.getLocalAddress();
    byte[] buffer = packet.getData();
    // Only the slice from offset for length bytes is dumped, which is what the datagram carries,
    // not the whole buffer.
    int offset = packet.getOffset();
    int length = packet.getLength();
    int localPort = udp.getLocalPort();

    PacketDump.writePacket(dump.sentStream, buffer, offset, length, localAddress, localPort, address, port);

    udp.sendPacket(packet);
  }
}
