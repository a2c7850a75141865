/*
 * Runnable that appends one telemetry record to ".s.bin" in the telemetry directory while holding
 * the Telemetry object's lock, so writers that synchronize on it do not interleave. A record is an
 * 8-byte big-endian timestamp, then tag, source, kind and message in UTF-8 separated by tab bytes,
 * ended by a newline.
 */
package blob.telemetry2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import blob.bytes.ReadWriteBuffer;
import org.dranevik.mixingstation.telemetry.Telemetry;

public final class RecordWriter implements Runnable
{
  public final Telemetry telemetry;

  public final String tag;
  public final String source;
  public final String kind;
  public final String message;

  public RecordWriter(Telemetry telemetry, String tag, String source, String kind, String message)
  {
    this.telemetry = telemetry;
    this.tag = tag;
    this.source = source;
    this.kind = kind;
    this.message = message;
  }

  @Override public final void run()
  {
    final Telemetry telemetry = this.telemetry;
    final String tag = this.tag;
    final String source = this.source;
    final String kind = this.kind;
    final String message = this.message;
    synchronized(telemetry)
    {
      try
      {
        final File sessionDir = telemetry.getTelemetryDir();

        // start over once the file gets too big
        final File f = new File(sessionDir, ".s.bin");
        // Past 20 MiB (20 << 20 = 20,971,520 bytes) the file is deleted and the append below
        // starts a new one; a missing file has length 0, so it is kept.
        if(f.length() > (20 << 20)) f.delete();

        final byte[] ts = new byte[8];
        final long multiplier = System.currentTimeMillis();

        // Writing the high and low 32-bit halves gives the full 64-bit millisecond time in
        // big-endian order.
        ReadWriteBuffer.BigEndian.writeIntAt(ts, 0, (int)(multiplier >> 32));
        ReadWriteBuffer.BigEndian.writeIntAt(ts, 4, (int)(multiplier));

        try(FileOutputStream fos = new FileOutputStream(f, true))
        {
          fos.write(ts);
          fos.write(tag.getBytes(StandardCharsets.UTF_8));
          fos.write(9);
          fos.write(source.getBytes(StandardCharsets.UTF_8));
          fos.write(9);
          fos.write(kind.getBytes(StandardCharsets.UTF_8));
          fos.write(9);
          fos.write(message.getBytes(StandardCharsets.UTF_8));
          fos.write('\n');
        }
      }
      catch(IOException ignore) {}
    }
  }
}
