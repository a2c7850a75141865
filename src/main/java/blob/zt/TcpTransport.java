/*
 * TCP variant of the recording transport, tagged "t". Calls are forwarded to the wrapped
 * transport, which must be a PortedTransport at run time. Each sent or received message is logged
 * with the sending endpoint first. The peer address is stored in connect, where the dump is also
 * started.
 */
package blob.zt;

import blob.mixer.ModuleFactory;
import blob.base.BaseCounter;
import blob.net3.PortedTransport;

import java.io.IOException;
import java.net.InetAddress;
import blob.net3.NetException;
import blob.net3.NetStoppedException;

public final class TcpTransport extends AbstractTransport<PortedTransport> implements PortedTransport {

  @Override
  public final void onReceive(byte[] packet, int length, InetAddress address, int port) {
    PortedTransport transport = (PortedTransport) inner;
    InetAddress localAddress = transport.getLocalAddress();
    int localPort = transport.getLocalPort();

    // The peer comes from connect, not from the address parameter, which is only passed on to
    // next.
    InetAddress remoteAddress = peerAddress;
    int remotePort = transport.getPort();

    PacketDump.writePacket(dump.recvStream, packet, 0, length, remoteAddress, remotePort, localAddress, localPort);
    next.onReceive(packet, length, address, port);
  }

  @Override
  public final String getTag() {
    return "t";
  }
  
  @Override
  public final int getLocalPort() {
    return ((PortedTransport) inner).getLocalPort();
  }

  @Override
  public final void setPort(int port) {
    ((PortedTransport) inner).setPort(port);
  }

  @Override
  public final void setBufferSize(int size) {
    ((PortedTransport) inner).setBufferSize(size);
  }

  @Override
  public final int getPort() {
    return ((PortedTransport) inner).getPort();
  }

  @Override
  public final int getBufferSize() {
    return ((PortedTransport) inner).getBufferSize();
  }

  @Override
  public final InetAddress getLocalAddress() {
    return ((PortedTransport) inner).getLocalAddress();
  }

  @Override
  public final void send(byte[] message) {
    InetAddress localAddress = ((PortedTransport) inner).getLocalAddress();
    int localPort = ((PortedTransport) inner).getLocalPort();
    int remotePort = ((PortedTransport) inner).getPort();
    // Locking on this keeps records from concurrent senders whole in the stream; the send itself
    // runs outside the lock.
    synchronized (this) {
      PacketDump.writePacket(dump.sentStream, message, 0, message.length, localAddress, localPort, peerAddress, remotePort);
    }

    ((PortedTransport) inner).send(message);
  }

  /**
   * Broadcasts bypass the dump.
   */
  @Override
  public final void sendBroadcast(byte[] message) {
    ((PortedTransport) inner).sendBroadcast(message);
  }

  /**
   * Null until connect; while no dump stream is open, writePacket returns before reading it.
   */
  public InetAddress peerAddress;

  @Override
  public final void connect(InetAddress address) throws NetException, NetStoppedException {
    // The dump opens first; if that fails the error goes to ModuleFactory.rethrow and neither the
    // peer nor the connection is set up.
    try {
      dump.start();
    }
    catch (IOException e) {
      ModuleFactory.rethrow(e);
      return;
    }
    peerAddress = address;
    ((PortedTransport) inner).connect(address);
  }

  public TcpTransport(BaseCounter inner) {
    super(inner);
  }
}
