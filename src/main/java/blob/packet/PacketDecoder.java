/*
 * Incremental parser that collects bytes until `remaining` bytes are buffered, then advances a
 * state machine. A marker byte selects a codec packet (-16 short, -15 prefix) or a length-prefixed
 * frame (-32); the header sets how many bytes to wait for next, and the finished item goes to the
 * listener. The same Packet and MessageBlock objects are reused for every message.
 */
package blob.packet;

import blob.buffer2.ByteWindow;
import blob.shared.MessageBlock;
import blob.pincode.ByteStream;
import blob.packet4.Packet;

/**
 * A stateful packet stream decoder.
 */
public final class PacketDecoder extends ByteWindow<ByteStream>
{
  public PacketListener listener;

  public final Packet packet = new Packet();

  public static final PacketCodec.ShortCodec shortCodec = new PacketCodec.ShortCodec();
  public static final PacketCodec.PrefixCodec prefixCodec = new PacketCodec.PrefixCodec();

  public PacketCodec codec;
  public final MessageBlock frame = new MessageBlock(3);

  private static final int OPCODE_FRAMING = 0;
  private static final int BEGIN_PACKET = 1;
  private static final int END_PACKET = 2;
  private static final int BEGIN_URI_FRAME = 3;
  private static final int END_URI_FRAME = 4;

  public int payloadLength;

  public int state = OPCODE_FRAMING;

  public PacketDecoder()
  {
    super(new ByteStream(1024));
    codec = shortCodec;
    remaining = 1;
  }

  public final void feed(byte[] bytes, int length)
  {
    try
    {
      parse(bytes, 0, length);
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      e.printStackTrace();

      // An index error drops all buffered bytes and restarts marker scanning, so the partial
      // message is lost and the exception does not propagate.
      state = OPCODE_FRAMING;
      remaining = 1;
      buffer.reset();
    }
  }

  public final void parse(byte[] userData, int inputBase, int length)
  {
    while(true)
    {
      final ByteStream buffer = this.buffer;
      final Packet packet = this.packet;
      inputBase = transfer(userData, inputBase, length);

      if(remaining != 0)
      {
        // -> not enough input yet; wait for more
        return;
      }

      switch(state)
      {
      // on packet
      case BEGIN_PACKET:
      {
        // next phase
        packet.codec.decode(packet, buffer);

        // Rejects negative lengths and any length whose sum with the header would overflow an int,
        // because the compact call below adds them.
        if(packet.length < 0 || packet.length > Integer.MAX_VALUE - 1 - packet.codec.headerSize())
        {
          state = OPCODE_FRAMING;
          remaining = 1;
          buffer.reset();
          continue;
        }

        // One extra byte is awaited for the end marker, which is read and discarded.
        remaining = packet.length+1;
        state = END_PACKET;
        continue;
      }

      case OPCODE_FRAMING:
      {
        // determine protocol mode
        final byte magic = buffer.readByte();
        if(magic == -16)
        {
          // short codec
          packet.codec = shortCodec;
          // 10 is the 16-bit id plus four 16-bit fields; the prefix case waits for 18, the id plus
          // four 32-bit fields.
          remaining = 10;
          state = BEGIN_PACKET;
          continue;
        }
        else if(magic == -15)
        {
          // prefix codec
          codec = packet.codec = prefixCodec;

          remaining = 18;
          state = BEGIN_PACKET;
          continue;
        }
        else if(magic == -32)
        {
          remaining = 2;
          state = BEGIN_URI_FRAME;
        }
        else
        {
          state = OPCODE_FRAMING;
          remaining = 1;
          buffer.reset();
          continue;
        }

        continue;
      }

      case END_PACKET:
      {
        // extract and trigger callback
        packet.payload = buffer.readBytes(packet.length);

        buffer.readByte();

        if(listener != null)
        {
          // Listener exceptions are printed, so the parse loop keeps going; the frame callback
          // below has no such guard.
          try
          {
            listener.onPacket(packet);
          }
          catch(Throwable e)
          {
            e.printStackTrace();
          }
        }

        // release segment
        buffer.compact(packet.length + packet.codec.headerSize());

        state = OPCODE_FRAMING;
        remaining = 1;
        continue;
      }

      case END_URI_FRAME:
      {
        final byte[] payload = buffer.readBytes(payloadLength);

        final MessageBlock frame = this.frame;
        frame.payload = payload;

        buffer.readByte();

        if(listener != null)
          listener.onFrame(frame);

        // release segment
        buffer.compact(payloadLength + 4);

        state = OPCODE_FRAMING;
        remaining = 1;
        continue;
      }

      case BEGIN_URI_FRAME:
      {
        payloadLength = buffer.readUnsignedShort();

        remaining = payloadLength+1;
        state = END_URI_FRAME;
        continue;
      }
      }
    }
  }
}
