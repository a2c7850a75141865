/*
 * Wraps one target so it can act either as a value mapper or as a two-argument action. As an
 * action it builds one framed packet and passes the finished bytes to the owning connection. The
 * frame is an 8-byte header ending in its own checksum, a 24-byte payload, and a 4-byte checksum
 * over that payload.
 */
package blob.mackie;

import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.curve.CurveFunction;
import blob.showfile.Header;
import blob.showfile.PacketWriter;
import blob.dl32s.MixerParameters;

import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;

/**
 * One adapter serves two targets: accept needs a MixerParameters and get needs a CurveFunction. The
 * wrong type throws ClassCastException.
 */
public final class LambdaAdapter implements Supplier.Mapper, Action.BiConsumer {
   public final Object target;

   public LambdaAdapter(Object target) {
      this.target = target;
   }

   // Builds the scene recall packet and hands it to the connection
   @Override
   public void accept(Object action, Object extra) {
      MixerParameters parameters = (MixerParameters) this.target;
      SceneActionDto dto = (SceneActionDto) action;
      // Only the first 12 bytes are written. Bytes 12 to 23 stay zero but are still sent and
      // checksummed.
      byte[] payload = new byte[24];
      ReadWriteBuffer.BIG_ENDIAN.writeIntAt(payload, 0, 3);
      ReadWriteBuffer.BIG_ENDIAN.writeIntAt(payload, 4, dto.index);
      // The third word is the current time in whole seconds since the epoch.
      ReadWriteBuffer.BIG_ENDIAN.writeIntAt(payload, 8, (int)(System.currentTimeMillis() / 1000L));
      AbstractConnection<?, ?> connection = parameters.owner;
      // 36 bytes is 8 for the header, 24 for the payload and 4 for the payload checksum.
      PacketWriter writer = new PacketWriter(36);
      int headerStart = writer.writePos;
      writer.writeByte((byte) -85);
      writer.writeByte((byte) 0);
      writer.writeShort(6);
      writer.writeByte((byte) 0);
      writer.writeByte((byte) 7);
      // This checksum covers only the six header bytes written before it.
      writer.writeShort(Header.checksum(writer, headerStart, writer.writePos));
      int payloadStart = writer.writePos;
      writer.writeRange(payload, 0, 24);
      writer.writeInt(Header.checksum(writer, payloadStart, writer.writePos));
      connection.handlePacket(writer.data);
   }

   @Override
   public Object get(Object value) {
      // The argument is unboxed from Float, so a null value throws NullPointerException.
      return ((CurveFunction) this.target).evaluate((Float) value);
   }
}
