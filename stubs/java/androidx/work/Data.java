package androidx.work;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx.work.Data (Google's library is not served here): the key/value input
 * handed to a worker.
 */
public final class Data {
    public final Map<String, Object> mValues;

    public Data(Map<String, ?> values) {
        this.mValues = new HashMap<>(values);
    }

    /** Serialising helpers; {@link #toByteArrayInternal(Data)} also enforces the size limit of work input. */
    public static final class Companion {
        public static final int MAX_DATA_BYTES = 10240;

        /** Serialises the data, failing when it is larger than {@link #MAX_DATA_BYTES}. */
        public static byte[] toByteArrayInternal(Data data) {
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
