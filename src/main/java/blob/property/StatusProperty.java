/*
 * Takes raw status byte frames and copies one byte of each into the level holder.
 */
package blob.property;

import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

import java.io.UnsupportedEncodingException;

public final class StatusProperty
        extends ValueHolder<byte[]> {

    public ValueHolder<Integer> level;

    public StatusProperty(Sink k, String key, Object def, Converter cv) {

        super(k, key, (byte[]) def, cv);
    }

    @Override
    public final void transfer(byte[] dt, Object mt, Slot sl) {
        byte[] c = dt;
        // Payloads under 72 bytes are dropped without touching the level.
        if (c.length < 72) {
            return;
        }

        try {
            new String(c, 3, 19, "US-ASCII");
        } catch (UnsupportedEncodingException i) {
        }

        // Byte 2 is widened as a signed byte, so 0xC8 gives -56. level is not set in this class
        // and must be assigned before transfer runs.
        this.level.set(Integer.valueOf(c[2]), mt);
    }
}
