/*
 * Records traffic into a pair of files, one for sent and one for received packets, in a
 * .diagnostic folder under the environment's base directory. start opens both streams and stop
 * closes them. Transports pass a stream to the static writePacket, which does nothing while that
 * stream is null, so an unstarted dump writes nothing.
 */
package blob.zt;

import blob.mixer.ModuleFactory;
import blob.common2.CommonUtil;
import blob.bytes.ReadWriteBuffer.BigEndian;
import blob.net2.TempFileManager;
import blob.storage2.Storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public final class PacketDump {
  public final String tag;

  public PacketDump(String tag) {
    this.tag = tag;
  }

  public static Storage dumpDirectory() throws IOException {
    File baseDir = new File(CommonUtil.environment.getName());
    Storage storage = new Storage(baseDir);
    TempFileManager.checkStorage(storage);
    Storage diagnostic = storage.subfolder(".diagnostic");
    return diagnostic;
  }

  public static void writePacket(BufferedOutputStream out, byte[] data, int start, int length, InetAddress address,
    int port, InetAddress remote, int remotePort) {
    if (out == null) {
      return;
    }

    try {
      // Each record is a 24-byte header followed by the payload, all big-endian: 8-byte nanoTime
      // (high word first), then the first endpoint's address (4 bytes) and port (2 bytes), then
      // the second endpoint's the same way, then a 4-byte length. A 100-byte payload takes 124
      // bytes, and only the first four bytes of each address are written.
      byte[] header = new byte[8];
      long time = System.nanoTime();
      BigEndian.writeIntAt(header, 0, (int) (time >> 32));
      BigEndian.writeIntAt(header, 4, (int) time);
      out.write(header, 0, 8);
      out.write(address.getAddress(), 0, 4);
      BigEndian.writeShortAt(header, 0, port);
      out.write(header, 0, 2);

      out.write(remote.getAddress(), 0, 4);
      BigEndian.writeShortAt(header, 0, remotePort);
      out.write(header, 0, 2);

      BigEndian.writeIntAt(header, 0, length);
      out.write(header, 0, 4);

      out.write(data, start, length);
    }
    catch (IOException e) {
      // write failures are ignored
    }
  }

  public boolean recording;
  public BufferedOutputStream sentStream;
  public BufferedOutputStream recvStream;

  public final void stop() {
    recording = false;
    BufferedOutputStream stream = sentStream;
    // The received stream is closed in finally, so a failed close of the sent stream still closes
    // it; each field is cleared before closing so a later stop skips it.
    try {
      if (stream != null) {
        sentStream = null;
        try {
          stream.close();
        }
        catch (IOException e) {
          ModuleFactory.rethrow(e);
        }
      }
    }
    finally {
      stream = recvStream;
      if (stream != null) {
        recvStream = null;
        try {
          stream.close();
        }
        catch (IOException e) {
          ModuleFactory.rethrow(e);
        }
      }
    }
  }

  public final void start() throws FileNotFoundException, IOException {
    if (recording) {
      return;
    }
    // Closes any stream left from an earlier start that failed after opening the sent file.
    stop();
    String prefix = "dump-" + tag + "-" + System.nanoTime();
    File sentFile = new File(dumpDirectory().dir, prefix + "-sent.bin");
    File receivedFile = new File(dumpDirectory().dir, prefix + "-rec.bin");

    // Opened with append off, so an existing file of the same name is truncated; the 1024-byte
    // buffers reach disk on flush or close.
    sentStream = new BufferedOutputStream(new FileOutputStream(sentFile, false), 1024);
    recvStream = new BufferedOutputStream(new FileOutputStream(receivedFile, false), 1024);
    recording = true;
  }
}
