package blob.checksum;

/**
 * Running CRC-16/CCITT in its reflected form (polynomial 0x8408), one byte at a time. Framed
 * streams seed it with 0xFFFF and send the inverted result low byte first; running the check over
 * a whole intact frame, checksum bytes included, leaves the residue 0xF0B8.
 */
public final class Crc16 {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
            TABLE[i] = crc;
        }
    }

    private Crc16() {
    }

    /** Folds one byte into the running checksum and returns the new 16-bit value. */
    public static int update(byte value, int crc) {
        return ((crc >>> 8) ^ TABLE[(crc ^ value) & 0xFF]) & 0xFFFF;
    }
}
