/*
 * Keeps a 9-byte value in step with a ParametricBand's gain, frequency, Q and optional type slots.
 * Reading encodes the current band values, and setting with a null value decodes the bytes back
 * into those slots. The binding also listens to each band slot, so a band edit produces fresh
 * bytes for this holder.
 */
package blob.effects22;

import blob.bytes.ReadWriteBuffer;
import blob.convert.ToIntConverter;
import blob.dispatch2.Registry;
import blob.equalizer3.ParametricBand;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class ByteStateBinding extends ValueHolder<byte[]> implements Callback {

    public final ParametricBand shapeState;

    public ByteStateBinding(Registry tracker, String key, byte[] defaultValue, ParametricBand shapeState) {
        super(tracker, key, defaultValue, new ToIntConverter(1));
        this.shapeState = shapeState;

        shapeState.freq.addListener(this);
        shapeState.gain.addListener(this);
        shapeState.q.addListener(this);

        // Type is optional: without it no listener is added here, and get writes 0 at offset 6.
        Slot<Integer> type = shapeState.type;
        if (type != null) {
            type.addListener(this);
        }
    }

    // Layout: gain, freq and q as shorts at offsets 0, 2 and 4, type at offset 6.
    @Override
    public byte[] get() {
        ParametricBand src = shapeState;
        // Floats are truncated toward zero before packing, e.g. frequency 1000.7 becomes 1000 and
        // is written as bytes 0x03 0xE8 at offsets 2 and 3; bytes 7 and 8 stay zero.
        int freq = (int) src.freq.get().floatValue();
        int gain = (int) src.gain.get().floatValue();
        int q = (int) src.q.get().floatValue();
        Slot<Integer> type = src.type;
        int typeValue = (type != null) ? type.get().intValue() : 0;

        byte[] result = new byte[9];
        ReadWriteBuffer.BigEndian bigEndian = ReadWriteBuffer.BIG_ENDIAN;
        bigEndian.writeShortAt(result, 0, gain);
        bigEndian.writeShortAt(result, 2, freq);
        bigEndian.writeShortAt(result, 4, q);
        result[6] = (byte) typeValue;
        return result;
    }

    @Override
    public void set(byte[] sender, Object value) {
        transfer(sender, value, this);
        if (value != null) {
            return;
        }

        ReadWriteBuffer.BigEndian bigEndian = ReadWriteBuffer.BIG_ENDIAN;
        // Fields come back as unsigned 16-bit values, 0 to 65535, and the type as 0 to 255; sender
        // must hold at least 7 bytes.
        int gain = bigEndian.readUnsignedShortAt(sender, 0);
        int freq = bigEndian.readUnsignedShortAt(sender, 2);
        int q = bigEndian.readUnsignedShortAt(sender, 4);
        int typeValue = sender[6] & 0xFF;

        ParametricBand dst = shapeState;
        dst.freq.set((float) freq, null);
        dst.gain.set((float) gain, null);
        dst.q.set((float) q, null);

        Slot<Integer> dstType = dst.type;
        if (dstType != null) {
            dstType.set(typeValue, null);
        }
    }

    @Override
    public void onValueChanged(Object sender, Object value) {
        // Changes with a null value are ignored; otherwise set gets that non-null value and
        // returns right after transfer, so the band slots are not written back.
        if (value != null) {
            byte[] v = get();
            set(v, value);
        }
    }
}
