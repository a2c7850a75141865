/*
 * Final byte-array holder that passes its constructor data to ByteBlobBase.
 */
package blob.bytes2;

public final class ByteBlob extends ByteBlobBase {
  @Override
  public final byte[] getData() {
    return ByteCodec.toBytes("");
  }

  public ByteBlob(byte[] data) {
    super(data);
  }
}
