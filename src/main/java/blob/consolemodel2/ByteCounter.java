/*
 * Counts how many bits one entry code stands for. Whole bytes go to the high or low bank counters,
 * and partial bit counts go to separate high and low "alt" counters. The constructor chooses the
 * amounts from the code, and totalBits normally sums every counter.
 */
package blob.consolemodel2;

public final class ByteCounter {
    public int highAltBits = 0;
    public int highBits = 0;
    public int lowAltBits = 0;
    public int lowBits = 0;
    public final int index;
    public int totalBits = 0;

    public ByteCounter(int code, int index) {
        this.index = index;

        // Code 38 falls through to 11, so both add one low-bank byte. Codes 251, 46 and 41 add
        // nothing. Code 40 adds a low byte plus 4 low alt bits, for a totalBits of 12. Any
        // unlisted code sets totalBits to 8 and leaves every bank counter at zero.
        switch (code) {
            case 3:
                addByte(true);
                break;
            case 251:
            case 46:
                break;
            case 19:
                addBits(8, true);
                break;
            case 33:
                addBits(8, false);
                break;
            case 254:
            case 37:
                addBits(8, true);
                break;
            case 38:

            case 11:
                addByte(false);
                break;
            case 41:
                break;
            case 40:
                addByte(false);
                addBits(4, false);
                break;
            default:
                //unknown
                totalBits = 8;
                break;
        }
    }

    /**
     * Adds 8 to totalBits and to exactly one whole-byte bank.
     */
    public void addByte(boolean highBank) {
        totalBits += 8;
        if(highBank) {
            highBits += 8;
        } else{
            lowBits += 8;
        }
    }

    /**
     * Unlike addByte, this feeds the alt counters and takes any bit count, including zero or
     * negative values.
     */
    public void addBits(int bits, boolean highBank) {
        totalBits += bits;
        if(highBank) {
            highAltBits += bits;
        } else {
            lowAltBits += bits;
        }
    }
}
