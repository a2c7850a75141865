/*
 * Collects unrelated helpers, and the class holds no fields. As a view factory it returns a
 * ListPanel, its lifecycle callbacks do nothing, and as a clock it reports wall-clock
 * milliseconds. As a value codec it stores numbers as unsigned 32-bit values. The static helpers
 * cover bit tests and masks, MD5 hashing, encoding a slot's value as an OSC message, and finding
 * or creating Devson objects by their "uid" string.
 */
package blob.d4;

import android.os.Trace;

import blob.binding.Effect;
import blob.processor.ViewFactory;
import blob.fxpanel3.ListPanel;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.osc2.OscMessageBuilder;
import blob.screen.ActivityNavigator;
import blob.v0.LifecycleCallbacks;
import blob.fxpanel3.BaseMenuPanel;
import blob.binary.BinaryBuffer;
import blob.clock.Clock;
import blob.binding7.Slot;
import blob.codecs.ValueCodec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SettingsCodec implements ViewFactory, LifecycleCallbacks, Clock, ValueCodec {
    @Override // blob.processor.ViewFactory
    public BaseMenuPanel createView(Effect effect, ActivityNavigator activityNavigator) {
        return new ListPanel(activityNavigator);
    }

    @Override // blob.v0.LifecycleCallbacks
    public void onStart() {
    }

    @Override // blob.v0.LifecycleCallbacks
    public void onStop() {
    }

    @Override // blob.v0.LifecycleCallbacks
    public void onDestroy() {
    }

    public void endTrace() {
        Trace.endSection();
    }

    @Override // blob.codecs.ValueCodec
    public Object fromObject(Object obj) {
        // Longs pass through unchanged and Integers widen. Floats round half up, so 2.5f becomes 3
        // and -2.5f becomes -2. Booleans become 1 or 0, and any other type or null yields null.
        if (obj instanceof Long) {
            return obj;
        }
        if (obj instanceof Integer) {
            return Long.valueOf(((Integer) obj).longValue());
        }
        if (obj instanceof Float) {
            return Long.valueOf(Math.round(((Float) obj).floatValue()));
        }
        if (obj instanceof Boolean) {
            return Boolean.TRUE.equals(obj) ? 1L : 0L;
        }
        return null;
    }

    @Override // blob.codecs.ValueCodec
    public int getId() {
        return 5;
    }

    @Override // blob.clock.Clock
    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override // blob.codecs.ValueCodec
    public Object read(BinaryBuffer binaryBuffer) {
        // The 32 bits read are masked into a long so they come back unsigned; bits that read as -1
        // become 4294967295.
        return Long.valueOf(binaryBuffer.readInt() & 4294967295L);
    }

    @Override // blob.codecs.ValueCodec
    public int sizeOf(Object obj) {
        // The cast throws ClassCastException for anything but a Long. The size is a fixed 4 bytes,
        // matching read and write.
        Long l = (Long) obj;
        return 4;
    }

    @Override // blob.codecs.ValueCodec
    public void write(Object obj, BinaryBuffer binaryBuffer) {
        // The Long cast means only values already normalized by fromObject can be written.
        binaryBuffer.writeUInt32(((Long) obj).longValue());
    }

    /**
     * These helpers turn an index into a decimal string by offset and stride. codeWithOffset(i,
     * offset) equals codeBase2939(i) plus 1 plus offset, and codeWithStep(i, step) equals
     * codeFromIndex(i) plus 1 plus step; for example codeBase2939(2) is "3029".
     */
    public String codeBase2889(int i) {
        return String.valueOf(i + 2889);
    }

    public String codeBase2939(int i) {
        return String.valueOf(i * 45 + 2939);
    }

    public String codeBase3097(int i) {
        return String.valueOf(i + 3097);
    }

    public String codeFromIndex(int i) {
        return String.valueOf(i * 5 + 3057);
    }

    public String codeWithOffset(int i, int offset) {
        return String.valueOf(i * 45 + 2940 + offset);
    }

    public String codeWithStep(int i, int step) {
        return String.valueOf(i * 5 + step + 3058);
    }

    /**
     * Dispatches on the runtime type of the slot value. Booleans are sent as the int 1 or 0, and
     * Strings pass the key first and the value second. A null value or any other type returns
     * null.
     */
    public static byte[] encodeSetting(Slot repeatSlot) {
        Object obj = repeatSlot.get();
        String key = repeatSlot.getKey();
        if (obj instanceof Float) {
            return OscMessageBuilder.encodeFloat(((Float) obj).floatValue(), key);
        }
        if (obj instanceof Integer) {
            return OscMessageBuilder.encodeInt(((Integer) obj).intValue(), key);
        }
        if (obj instanceof Boolean) {
            return OscMessageBuilder.encodeInt(Boolean.TRUE.equals(obj) ? 1 : 0, key);
        }
        if (obj instanceof String) {
            return OscMessageBuilder.encodeTwoStrings(key, (String) obj);
        }
        return null;
    }

    /**
     * The trailing 1 == 1 is always true, so the result depends only on the shifted bit. Because
     * the shift is arithmetic, bit 31 of a negative value tests true.
     */
    public static boolean testBit(int value, int bit) {
        return (1 == ((value >> bit) & 1)) && 1 == 1;
    }

    public static boolean testByteBit(byte b, int bit) {
        return (1 == ((b >> bit) & 1)) && 1 == 1;
    }

    /**
     * True only when every bit of flags is set in value, so flags of 0 always returns true.
     */
    public static boolean containsFlags(int value, int flags) {
        return (value & flags) == flags;
    }

    public static int clearBit(int value, int bit) {
        return (~(1 << bit)) & value;
    }

    /**
     * Sets the bit with OR when set is true; otherwise it delegates to clearBit.
     */
    public static int withBit(int value, boolean set, int bit) {
        return set ? value | 1 << bit : clearBit(value, bit);
    }

    public static int withFlag(int value, boolean set, int flags) {
        // Sets or clears every bit in the flags mask at once, unlike withBit, which touches a
        // single bit position.
        return set ? value | flags : value & (~flags);
    }

    // Doubles each of the low 16 bits into two adjacent bits
    public static int expandBits(int value) {
        int result = 0;
        for (int bit = 0; bit < 16; bit++) {
            if (testBit(value, bit)) {
                // Bit n fills bits 2n and 2n+1, so 0b101 becomes 0b110011. Bits above 15 are
                // ignored, and a set bit 15 fills bit 31, which makes the result negative.
                result |= (1 << (bit * 2)) | (1 << ((bit * 2) + 1));
            }
        }
        return result;
    }

    /**
     * If MD5 is unavailable, it prints the stack trace and returns null; md5Hex then passes that
     * null on to ByteFormat.format.
     */
    public static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans linearly and returns the first object whose "uid" string equals str, so with duplicate
     * uids the earliest wins. A null str throws NullPointerException at equals.
     */
    public static DevsonObject findByUid(DevsonValue devsonValue, String str) {
        for (int i = 0; i < devsonValue.values.size(); i++) {
            if (str.equals(devsonValue.getObject(i).getString("uid", null))) {
                return devsonValue.getObject(i);
            }
        }
        return null;
    }

    /**
     * When no match exists, it appends a new object holding only the uid. Repeated calls with the
     * same uid therefore return that same object rather than adding duplicates.
     */
    public static DevsonObject findOrCreateByUid(DevsonValue devsonValue, String str) {
        DevsonObject byUid = findByUid(devsonValue, str);
        if (byUid != null) {
            return byUid;
        }
        DevsonObject devsonObject = new DevsonObject();
        devsonObject.putString("uid", str);
        devsonValue.addValue(devsonObject);
        return devsonObject;
    }

    public static String md5Hex(String str) {
        // Hashes the UTF-8 bytes of str and hands the digest to ByteFormat.format with the
        // argument 3.
        return ByteFormat.format(md5(str.getBytes(StandardCharsets.UTF_8)), 3);
    }

    /**
     * Builds actionSlots as a one-element list whose object has key "main" and an "actions"
     * object, which in turn holds the "actions" list. Every list element is cast to DevsonObject,
     * so any other element type throws ClassCastException.
     */
    public static void writeActionSlots(DevsonObject devsonObject, ArrayList arrayList) {
        DevsonValue devsonValue = new DevsonValue();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object action = arrayList.get(i);
            i++;
            devsonValue.addValue((DevsonObject) action);
        }
        DevsonValue devsonValue2 = new DevsonValue();
        DevsonObject devsonObject2 = new DevsonObject();
        devsonObject2.putString("key", "main");
        DevsonObject devsonObject3 = new DevsonObject();
        devsonObject3.putValues(devsonValue, "actions");
        devsonObject2.putObject(devsonObject3, "actions");
        devsonValue2.addValue(devsonObject2);
        devsonObject.putValues(devsonValue2, "actionSlots");
    }
}
