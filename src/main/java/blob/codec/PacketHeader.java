/*
 * Holds the fields of a packet header and writes them through an EscapingWriter. The no-argument
 * constructor fills in defaults, including a two-byte payloadHeader, while the int constructor
 * leaves every field at its Java zero value.
 */
package blob.codec;

import blob.bytes.ReadWriteBuffer;

public final class PacketHeader {
  public byte enabled;
  public byte channelType;
  public byte mode;
  public byte flag;
  public byte count;
  public byte[] payloadHeader;
  public byte controlMode;
  public int offset;
  public byte marker;
  public ReadWriteBuffer stream;

  public final void writeHeader(EscapingWriter writer) {
    writer.writeEscaped(this.marker);
    writer.writeEscaped(this.mode);
    writer.writeEscaped(this.enabled);
    writer.writeEscaped(this.channelType);
    // A nonzero enabled writes only marker, mode, enabled and channelType.
    if (this.enabled == 0) {
      writer.writeEscaped(this.controlMode);
      writer.writeEscaped(this.flag);
      // count is recomputed from the payloadHeader length, so the constructor's 2 is replaced;
      // byte casting makes lengths above 127 negative.
      this.count = (byte)this.payloadHeader.length;
      writer.writeEscaped(this.count);
      writer.writeAll(this.payloadHeader);
    }
  }

  public PacketHeader() {
    this.marker = 0;
    this.mode = 14;
    this.channelType = 1;
    this.controlMode = 0;
    this.flag = 1;
    this.count = 2;
    this.payloadHeader = new byte[]{64, 2};
  }

  public PacketHeader(int i) {
  }
}
