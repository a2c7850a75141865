/*
 * Wraps a BaseCounter transport and forwards calls to it. It installs itself as that transport's
 * listener, so subclasses can record each packet in a PacketDump tagged by getTag before handing
 * it to the next listener.
 */
package blob.zt;

import blob.mixer.ModuleFactory;
import blob.base.BaseCounter;
import blob.net3.NetTransport;
import blob.net3.PacketListener;

import java.io.IOException;
import java.net.InetAddress;
import blob.net3.NetException;

public abstract class AbstractTransport<T extends NetTransport> implements NetTransport, PacketListener {
  public final BaseCounter inner;
  public PacketListener next;
  public final PacketDump dump;

  public abstract String getTag();
  
  /**
   * getTag runs from this constructor before subclass fields are set, so it must return a value
   * that needs none of them.
   */
  public AbstractTransport(BaseCounter inner) {
    this.inner = inner;
    String tag = getTag();
    dump = new PacketDump(tag);
  }

  @Override public final void onClosed() {
    next.onClosed();
  }
  
  @Override
  public final void stop() {
    inner.stop();
    dump.stop();
  }

  @Override
  public void sendBroadcast(byte[] message) {
    inner.sendBroadcast(message);
  }

  /**
   * Puts this wrapper between the inner transport and the listener; next must be set before
   * packets or a close arrive.
   */
  @Override public final void setListener(PacketListener listener) {
    next = listener;
    inner.listener = this;
  }
  
  @Override
  public final InetAddress getRemoteAddress() {
    return inner.getRemoteAddress();
  }

  @Override
  public final int getQueueSize() {
    return inner.getQueueSize();
  }

  @Override
  public final void start() throws NetException {
    // The dump opens first; if that fails the error goes to ModuleFactory.rethrow and the inner
    // transport is not started.
    try {
      dump.start();
    }
    catch (IOException e) {
      ModuleFactory.rethrow(e);
      return;
    }
    inner.start();
  }
}
