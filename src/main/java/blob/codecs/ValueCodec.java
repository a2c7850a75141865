/*
 * Contract to write, read, size and convert one value type, identified by an id.
 */
package blob.codecs;

import blob.binary.BinaryBuffer;

public interface ValueCodec<T> {
    void write(T value, BinaryBuffer out);

    int getId();

    T read(BinaryBuffer in);

    int sizeOf(T value);

    T fromObject(Object value);
}
