/*
 * Shared base for the SessionLabels classes. It keeps the channel strip and turns the strip
 * location's mode and index into the channel number that every label address uses. It also
 * supplies the bus and column offsets the subclasses add to their codes.
 */
package blob.console3;

import blob.netheader.NetHeaderBase;
import blob.strings.StringDecoder;

public abstract class LabelBase extends NetHeaderBase implements ChannelLabels {
    public final blob.strips4.ChannelStrip<?> source;

    public LabelBase(blob.strips4.ChannelStrip<?> strip) {
        super(0x5);
        source = strip;
    }

    // Shifts the index by an offset that depends on the bus type; unknown types give 32.
    public static byte encodeByte(int index, blob.mixer20.Bus bus) {
        // Example: index 3 on bus type 2 gives 3 + 0x23 = 38; on bus type 5 the index comes back
        // unchanged.
        int shifted;
        int busType = bus.busType;
        if (busType != 2) {
            if (busType != 7) {
                if (busType != 101) {
                    if (busType != 4) {
                        return busType != 5 ? (byte) 0x20 : (byte) index;
                    }
                    shifted = index + 0x10;
                } else {
                    shifted = index + 0x27;
                }
            } else {
                shifted = index + 0x2b;
            }
        } else {
            shifted = index + 0x23;
        }
        return (byte) shifted;
    }

    // Offset of the given column's parameters: 0, 4, then steps of 3.
    public int rowOffset(int col) {
        // Column 3 gives (3 - 1) * 3 + 4 = 10; the formula would also give 4 for column 1.
        if (col == 0) return 0;
        if (col == 1) return 4;
        return (col - 1) * 3 + 4;
    }

    public final String summaryText() {
        // Mode 8 picks a different decoded prefix from all other modes; both are followed by the
        // channel number.
        if (source.location.mode == 8) {
            return StringDecoder.decode(-23555813550288L) + getChannelIndex();
        }
        return StringDecoder.decode(-23572993419472L) + getChannelIndex();
    }

    // Strip index plus the offset of the mixer mode; -1 for unknown modes.
    @Override
    public final int getChannelIndex() {
        // Example: strip 2 in mode 3 gives 66, while modes 0 and 8 use the strip index unchanged.
        int stripIndex = source.index;
        int mode = source.location.mode;
        switch (mode) {
            case 2:
                return stripIndex + 107;
            case 3:
                return stripIndex + 64;
            case 4:
                return stripIndex + 88;
            case 5:
                return stripIndex + 72;
            case 101:
                return stripIndex + 111;
            case 102:
                return stripIndex + 56;
            default:
                switch (mode) {
                    case 8:
                    case 0:
                        return stripIndex;
                    case 6:
                        return stripIndex + 104;
                    case 7:
                        return stripIndex + 115;
                    default:
                        return -1;
                }
        }
    }
}
