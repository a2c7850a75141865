/*
 * Binds values to statement parameters by index; bindBlob and bindLong take the value before the
 * index.
 */
package blob.z;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindBlob(byte[] value, int index);

    void bindString(int index, String value);

    void bindDouble(int index, double value);

    void bindLong(long value, int index);

    void bindNull(int index);
}
