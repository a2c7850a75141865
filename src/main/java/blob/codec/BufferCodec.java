package blob.codec;

import blob.routing.SizedBuffer;
import blob.wing.ForwardingSource;

/**
 * Shows a byte buffer as one value: decode reads the value from the buffer's bytes, encode writes
 * it back into them.
 */
public abstract class BufferCodec extends ForwardingSource<Object, byte[]> {
  public final SizedBuffer buffer;

  public BufferCodec(SizedBuffer buffer) {
    super(buffer);
    this.buffer = buffer;
  }

  public abstract Object decode(Object bytes);

  public abstract Object encode(Object value);

  @Override
  public final Object fromSource(byte[] bytes) {
    return decode(bytes);
  }

  @Override
  public final byte[] toSource(Object value) {
    return (byte[]) encode(value);
  }
}
