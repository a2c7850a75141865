/*
 * Carries three parameter bytes and a variable-length byte block after the shared three-byte
 * header, and converts a 7-bit gain code to decibels through a fixed table. Writing emits the
 * header, the parameters and the block's data array in that order. Reading fills the parameters
 * and block from a buffer that starts at the first parameter and ends with one byte that is left
 * unread. bodyLength counts the same bytes that writeBody emits, and Record.encode uses it to size
 * the frame.
 */
package blob.frame;

import blob.midi4.GrowableBuffer;

public final class GainRecord extends HeaderRecord {
    /**
     * The three parameter bytes are written and read in the order A, B, C with no length prefix,
     * so only their position identifies them.
     */
    public byte paramA;
    public byte paramB;
    public byte paramC;
    /**
     * Holds the variable-length block; both bodyLength and writeBody dereference it, so it has to
     * be set before encode, either directly or by readBody.
     */
    public GrowableBuffer buffer;
    /**
     * Maps codes 0 to 125 so that each block of eight codes rises by 6 dB, starting at -95, in
     * steps of 1, 1, 1, 0.5, 0.5, 0.5, 0.5 and 1. For example, 64 is eight blocks above 0, so -95
     * + 48 = -47; 68 adds three whole steps and one half step to that and gives -43.5.
     */
    public static float toDecibels(byte value) {
        switch (value) {
            case 0:
                return -95.0f;
            case 1:
                return -94.0f;
            case 2:
                return -93.0f;
            case 3:
                return -92.0f;
            case 4:
                // The half-dB steps begin at code 4; codes 4 to 7 climb 0.5 each before code 8
                // resumes whole steps.
                return -91.5f;
            case 5:
                return -91.0f;
            case 6:
                return -90.5f;
            case 7:
                return -90.0f;
            case 8:
                return -89.0f;
            case 9:
                return -88.0f;
            case 10:
                return -87.0f;
            case 11:
                return -86.0f;
            case 12:
                return -85.5f;
            case 13:
                return -85.0f;
            case 14:
                return -84.5f;
            case 15:
                return -84.0f;
            case 16:
                return -83.0f;
            case 17:
                return -82.0f;
            case 18:
                return -81.0f;
            case 19:
                return -80.0f;
            case 20:
                return -79.5f;
            case 21:
                return -79.0f;
            case 22:
                return -78.5f;
            case 23:
                return -78.0f;
            case 24:
                return -77.0f;
            case 25:
                return -76.0f;
            case 26:
                return -75.0f;
            case 27:
                return -74.0f;
            case 28:
                return -73.5f;
            case 29:
                return -73.0f;
            case 30:
                return -72.5f;
            case 31:
                return -72.0f;
            case 32:
                return -71.0f;
            case 33:
                return -70.0f;
            case 34:
                return -69.0f;
            case 35:
                return -68.0f;
            case 36:
                return -67.5f;
            case 37:
                return -67.0f;
            case 38:
                return -66.5f;
            case 39:
                return -66.0f;
            case 40:
                return -65.0f;
            case 41:
                return -64.0f;
            case 42:
                return -63.0f;
            case 43:
                return -62.0f;
            case 44:
                return -61.5f;
            case 45:
                return -61.0f;
            case 46:
                return -60.5f;
            case 47:
                return -60.0f;
            case 48:
                return -59.0f;
            case 49:
                return -58.0f;
            case 50:
                return -57.0f;
            case 51:
                return -56.0f;
            case 52:
                return -55.5f;
            case 53:
                return -55.0f;
            case 54:
                return -54.5f;
            case 55:
                return -54.0f;
            case 56:
                return -53.0f;
            case 57:
                return -52.0f;
            case 58:
                return -51.0f;
            case 59:
                return -50.0f;
            case 60:
                return -49.5f;
            case 61:
                return -49.0f;
            case 62:
                return -48.5f;
            case 63:
                return -48.0f;
            case 64:
                return -47.0f;
            case 65:
                return -46.0f;
            case 66:
                return -45.0f;
            case 67:
                return -44.0f;
            case 68:
                return -43.5f;
            case 69:
                return -43.0f;
            case 70:
                return -42.5f;
            case 71:
                return -42.0f;
            case 72:
                return -41.0f;
            case 73:
                return -40.0f;
            case 74:
                return -39.0f;
            case 75:
                return -38.0f;
            case 76:
                return -37.5f;
            case 77:
                return -37.0f;
            case 78:
                return -36.5f;
            case 79:
                return -36.0f;
            case 80:
                return -35.0f;
            case 81:
                return -34.0f;
            case 82:
                return -33.0f;
            case 83:
                return -32.0f;
            case 84:
                return -31.5f;
            case 85:
                return -31.0f;
            case 86:
                return -30.5f;
            case 87:
                return -30.0f;
            case 88:
                return -29.0f;
            case 89:
                return -28.0f;
            case 90:
                return -27.0f;
            case 91:
                return -26.0f;
            case 92:
                return -25.5f;
            case 93:
                return -25.0f;
            case 94:
                return -24.5f;
            case 95:
                return -24.0f;
            case 96:
                return -23.0f;
            case 97:
                return -22.0f;
            case 98:
                return -21.0f;
            case 99:
                return -20.0f;
            case 100:
                return -19.5f;
            case 101:
                return -19.0f;
            case 102:
                return -18.5f;
            case 103:
                return -18.0f;
            case 104:
                return -17.0f;
            case 105:
                return -16.0f;
            case 106:
                return -15.0f;
            case 107:
                return -14.0f;
            case 108:
                return -13.5f;
            case 109:
                return -13.0f;
            case 110:
                return -12.5f;
            case 111:
                return -12.0f;
            case 112:
                return -11.0f;
            case 113:
                return -10.0f;
            case 114:
                return -9.0f;
            case 115:
                return -8.0f;
            case 116:
                return -7.5f;
            case 117:
                return -7.0f;
            case 118:
                return -6.5f;
            case 119:
                return -6.0f;
            case 120:
                return -5.0f;
            case 121:
                return -4.0f;
            case 122:
                return -3.0f;
            case 123:
                return -2.0f;
            case 124:
                return -1.5f;
            case 125:
                return -1.0f;
            // Codes 126 and 127 give 0 dB and 1 dB, one whole step apart each.
            case 126:
                return 0.0f;
            case 127:
                return 1.0f;
            // Negative bytes, which are codes 128 to 255 read as unsigned, fall through to -100.
            default:
                return -100.0f;
        }
    }
    @Override
    public final void writeBody(GrowableBuffer buffer) {
        // The header bytes go first, so the parameters land right after the type code.
        super.writeBody(buffer);
        buffer.writeByte(paramA);
        buffer.writeByte(paramB);
        buffer.writeByte(paramC);
        // The field named buffer supplies these bytes, not the parameter, and its whole data array
        // is copied.
        buffer.writeRange(this.buffer.data, 0, this.buffer.data.length);
    }
    public GainRecord(Settings2 settings) {
        super(settings);
    }
    @Override
    public final int bodyLength() {
        // Three header bytes plus three parameter bytes plus the block; a 10-byte block gives 16,
        // and encode adds four frame bytes to that.
        return 6 + buffer.data.length;
    }
    @Override
    public final void readBody(GrowableBuffer buffer) {
        // Reading starts at paramA, so the incoming buffer has to be positioned past the frame and
        // header bytes; the header fields keep whatever values they already hold.
        this.paramA = buffer.readByte();
        this.paramB = buffer.readByte();
        // The parameters are read as single raw bytes, in the order writeBody writes them.
        this.paramC = buffer.readByte();
        // Copies the remaining bytes; the last one is the end byte that encode appends.
        this.buffer = new GrowableBuffer(buffer.readBytes(buffer.available() - 1));
    }
}
