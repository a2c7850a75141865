package androidx.work;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx.work's Data under its shrunk name {@code c} (Google's library is not
 * served here): the key/value input handed to a worker.
 */
public final class c {
    public final Map<String, Object> mValues;

    public c(Map<String, ?> values) {
        this.mValues = new HashMap<>(values);
    }

    /** Serialising helpers; {@link #b(c)} also enforces the size limit of work input. */
    public static final class b {
        public static final int MAX_DATA_BYTES = 10240;

        /** Serialises the data, failing when it is larger than {@link #MAX_DATA_BYTES}. */
        public static byte[] b(c data) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeInt(data.mValues.size());
                for (Map.Entry<String, Object> entry : data.mValues.entrySet()) {
                    out.writeUTF(entry.getKey());
                    out.writeObject(entry.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Error in Data#toByteArray: ", e);
            }
            if (bytes.size() > MAX_DATA_BYTES) {
                throw new IllegalStateException("Data cannot occupy more than " + MAX_DATA_BYTES + " bytes when serialized");
            }
            return bytes.toByteArray();
        }
    }
}
