/*
 * Two wire formats for the same Packet fields. Each writes a start marker byte, a 16-bit id, then
 * width, height, type and payload length, followed by the payload bytes and an end marker byte.
 * ShortCodec writes those four fields as 16-bit values and PrefixCodec as 32-bit ints. decode
 * reads only the header fields after the start marker and leaves the payload and the trailing
 * marker to the caller.
 */
package blob.packet;

import blob.bytes.ReadWriteBuffer;
import blob.pincode.ByteStream;
import blob.packet4.Packet;

/**
 * Packet codec; frames packets with either 16-bit ({@link ShortCodec}) or 32-bit ({@link PrefixCodec}) header fields.
 */
public interface PacketCodec
{
  ByteStream encode(Packet channels);
  int headerSize();
  void writeLength(int payloadLength, ByteStream baos);
  void decode(Packet packet, ByteStream source);
  int lengthFieldSize();
  int readLength(Packet packet);

  final class ShortCodec implements PacketCodec
  {
    @Override public final ByteStream encode(Packet channels)
    {
      // A null payload is replaced by an empty one, so a zero-length packet is written; length is
      // then set to the real payload size.
      if(channels.payload == null)
        channels.payload = new byte[0];

      channels.length = channels.payload.length;

      // With the packet's codec set to this one, the capacity is exact: headerSize 12 covers both
      // markers and five 16-bit fields, so a 5-byte payload needs 17 bytes.
      final ByteStream baos = new ByteStream(channels.codec.headerSize() + channels.length);

      baos.writeByte((byte)-16);
      baos.writeShort(channels.id);
      baos.writeShort(channels.width);
      baos.writeShort(channels.height);
      baos.writeShort(channels.type);
      baos.writeShort(channels.payload.length);
      baos.writeRange(channels.payload, 0, channels.payload.length);
      baos.writeByte((byte)-9);

      return baos;
    }

    @Override public final int headerSize()
    {
      return lengthFieldSize() + 10;
    }

    @Override public final void decode(Packet packet, ByteStream source)
    {
      packet.id = source.readUnsignedShort();
      packet.width = source.readUnsignedShort();
      packet.height = source.readUnsignedShort();
      packet.type = source.readUnsignedShort();
      packet.length = source.readUnsignedShort();
    }

    @Override public final int lengthFieldSize()
    {
      return 2;
    }

    @Override public final void writeLength(int length, ByteStream baos)
    {
      baos.writeShort(length);
    }

    @Override public final int readLength(Packet packet)
    {
      // Reads the first two payload bytes as a big-endian unsigned length, not the header's length
      // field.
      return ReadWriteBuffer.BigEndian.readUnsignedShortAt(packet.payload, 0);
    }
  }

  final class PrefixCodec implements PacketCodec
  {
    @Override public final ByteStream encode(Packet channels)
    {
      if(channels.payload == null)
        channels.payload = new byte[0];

      channels.length = channels.payload.length;

      // headerSize 20 covers the two markers, the 16-bit id and four 32-bit fields, so a 5-byte
      // payload needs 25 bytes.
      final ByteStream baos = new ByteStream(channels.codec.headerSize() + channels.length);

      baos.writeByte((byte)-15);
      baos.writeShort(channels.id);
      baos.writeInt(channels.width);
      baos.writeInt(channels.height);
      baos.writeInt(channels.type);
      baos.writeInt(channels.payload.length);
      baos.writeRange(channels.payload, 0, channels.payload.length);
      baos.writeByte((byte)-8);

      return baos;
    }

    @Override public final int headerSize()
    {
      return lengthFieldSize() + 16;
    }

    @Override public final void decode(Packet this2, ByteStream source)
    {
      this2.id = source.readUnsignedShort();
      this2.width = source.readInt();
      this2.height = source.readInt();
      this2.type = source.readInt();
      this2.length = source.readInt();
    }

    @Override public final int lengthFieldSize()
    {
      return 4;
    }

    @Override public final void writeLength(int length, ByteStream baos)
    {
      baos.writeInt(length);
    }

    @Override public final int readLength(Packet packet)
    {
      return ReadWriteBuffer.BigEndian.readIntAt(packet.payload, 0);
    }
  }
}
