/*
 * Static helpers build slash-separated key strings whose first segment is a comma-joined pair. The
 * one instance method ORs the stored high value, shifted up 8 bits, into a given value.
 */
package blob.metering;

/**
 * Functions to format keys.
 */
public class KeyFormat {
    public int high;

    public static String pair(int top, int bottom) {
        return top + "," + bottom;
    }

    public static String pairPath(int top, int middle, int bottom) {
        return pair(top, middle) + "/" + bottom;
    }

    public static String quad(int a, int b, int c, int d) {
        return pair(a, b) + "/" + c + "/" + d;
    }


    public final int withHigh(int value) {
        return value | high << 8;
    }

    public static String keyPath(int x, int y, int a, int b) {
        return pair(x, 0) + "/" + y + "/" + a + "/" + b;
    }

    /**
     * Splits meterType into its low and high bytes, so channel 5 with meterType 0x0203 gives
     * "5,0/3/2/0".
     */
    public static String channelPath(int channel, int meterType) {
        int lowKey = meterType & 0xff;
        int highKey = (meterType >> 8) & 0xff;
        return pair(channel, 0) + "/" + lowKey + "/" + highKey + "/0";
    }
}
