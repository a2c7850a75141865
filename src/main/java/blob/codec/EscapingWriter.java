/*
 * Builds framed, byte-escaped packets: encode writes the header, the payload and a CRC-16 trailer
 * through writeEscaped. Each frame opens with 0xFE and closes with 0xFF, both written raw, and
 * since every byte from 0xF8 up is escaped, neither marker can appear inside a frame. All
 * overridden write methods route through writeEscaped, so PacketHeader.writeHeader output is
 * escaped and checksummed too. Multi-frame output is concatenated in one array, and each frame has
 * its own checksum.
 */
package blob.codec;

import blob.bytes.ReadWriteBuffer;
import blob.checksum.Crc16;
import blob.format.SerialHelper;

public final class EscapingWriter extends ReadWriteBuffer {
  public int checksum;

  // Payloads longer than 1000 bytes are split into several frames.
  public static byte[] encode(PacketHeader header, byte[] payload) {
    int frameCount = SerialHelper.ceilDiv(payload.length, 1000);
    // Capacity starts at payload length plus 20; writeEscaped grows it by 64 whenever fewer than 4
    // bytes are free, which covers escape pairs.
    EscapingWriter writer = new EscapingWriter(payload.length + 20);
    writer.checksum = 65535;
    // reset clears the write position, restarts the CRC at 0xFFFF and writes the raw 0xFE start
    // byte of the first frame.
    writer.reset();
    byte[] result;
    int remaining;
    int frame;
    if (frameCount < 2) {
      // As unsigned bytes, controlMode is 0xC0 for a single frame, 0x80 for a first frame, 0x00
      // for a middle frame and 0x40 for a last frame; 0xC0 equals 0x80 | 0x40.
      header.controlMode = -64;
      header.writeHeader(writer);
      if (payload.length > 0) {
        writer.writeAll(payload);
      }

      writer.writeChecksum();
      result = writer.readBytes(writer.writePos);
      writer.reset();
    } else {
      // Example: if ceilDiv returns 3 for 2500 bytes, frameCount becomes 2 and the loop runs
      // frames 0, 1 and 2, while remaining goes 2500, 1500, 500, so the last frame takes 500
      // bytes.
      frameCount += -1;
      remaining = payload.length;

      for(frame = 0; frame <= frameCount; ++frame) {
        if (frame == 0) {
          header.controlMode = -128;
        } else if (frame == frameCount) {
          // Each later frame restarts the CRC and writes its own raw 0xFE; the first frame's start
          // byte comes from reset.
          writer.checksum = 65535;
          writer.writeRaw((byte)-2);
          header.controlMode = 64;
        } else {
          writer.checksum = 65535;
          writer.writeRaw((byte)-2);
          header.controlMode = 0;
        }

        header.writeHeader(writer);
        // Frame k starts at byte k*1000 and takes at most 1000 bytes.
        writer.writeRange(payload, frame * 1000, Math.min(remaining, 1000));
        writer.writeChecksum();
        remaining += -1000;
      }

      result = writer.readBytes(writer.writePos);
      writer.reset();
    }

    return result;
  }

  /**
   * Overridden so header and payload bytes are escaped and enter the CRC.
   */
  @Override
  public final void writeByte(byte value) {
    this.writeEscaped(value);
  }

  @Override
  public final void writeAll(byte[] data) {
    for(int index = 0; index < data.length; ++index) {
      this.writeEscaped(data[index]);
    }

  }

  @Override
  public final void writeCount(byte[] data, int count) {
    for(int index = 0; index < count; ++index) {
      this.writeEscaped(data[index]);
    }

  }

  @Override
  public final void writeRange(byte[] data, int offset, int length) {
    for(int index = offset; index < offset + length; ++index) {
      this.writeEscaped(data[index]);
    }

  }

  @Override
  public final void reset() {
    this.writePos = 0;
    this.checksum = '\uffff';
    super.writeByte((byte)-2);
  }

  // Bytes 0xF8 and above are sent as 0xFD followed by the byte with bit 5 flipped.
  public final void writeEscaped(byte value) {
    if (this.writableSpace() < 4) {
      this.grow(64);
    }

    // The CRC takes the unescaped value, so escaping leaves the checksum unchanged.
    this.checksum = Crc16.update(value, this.checksum);
    // E.g. 0xFE becomes 0xFD 0xDE and 0xFD becomes 0xFD 0xDD; bytes up to 0xF7 pass unchanged.
    if ((value & 255) >= 248) {
      super.writeByte((byte)-3);
      super.writeByte((byte)(value ^ 32));
    } else {
      super.writeByte(value);
    }

  }

  public final void writeChecksum() {
    // The trailer is the ones' complement of the CRC, low byte first, with both bytes escaped; a
    // checksum of 0x1234 writes 0xCB then 0xED before the raw 0xFF.
    int inverted = ~this.checksum;
    this.writeEscaped((byte)(inverted & 255));
    this.writeEscaped((byte)((inverted & '\uffff') >> 8 & 255));
    super.writeByte((byte)-1);
  }

  public EscapingWriter(int capacity) {
    super(capacity);
  }

  // Writes a byte without escaping or checksum update.
  private void writeRaw(byte value) {
    super.writeByte(value);
  }
}
