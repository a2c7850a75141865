/*
 * Holds the UI's sizes as public static floats, many of them aliases that setScale fills in one
 * pass from the scale, the density and a few sizes set before the call. Static helpers pack
 * colours into ARGB ints and into floats whose bits hold the colour bytes, copy and compare
 * arrays, parse bus ids and compute a name hash from field-wise residue arithmetic shared with
 * mixLongs. An instance serves three roles. As a frame handler it sends one SysEx frame of
 * per-slot 3-bit colour triples. As a layout provider it returns a single layout, and as a value
 * codec it stores floats as their 4-byte int bits. The static fields are shared global state, so
 * their values change for every reader whenever setScale runs.
 */
package blob.f0;



import blob.binary.BinaryBuffer;
import blob.channel4.FrameHandler;
import blob.channel4.SlotBank;
import blob.codecs.ValueCodec;
import blob.common2.CommonUtil;
import blob.exception.AppException;
import blob.geom.Insets;
import blob.gainmix.ViewModelWrapper;
import blob.lang.UnsignedByteArray;
import blob.lang.UnsignedIntArray;
import blob.lang.UnsignedLongArray;
import blob.lang.UnsignedShortArray;
import blob.layouts3.LayoutProvider;
import blob.midi4.GrowableBuffer;
import blob.mixer6.MixerColor;
import blob.channel.ParamFactory;
import blob.notify.MixService;
import blob.device5.MidiOutPort;
import blob.util2.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

public class Dimens implements FrameHandler, LayoutProvider, ValueCodec {

    public static int defaultBehaviorB;
    public static int defaultBehaviorA;
    /** Where a new widget stands until its parent lays it out: the origin. */
    public static float defaultX, defaultY;

    public static float sliderMinValue;
    public static float sliderMaxValue;
    public static float sliderStepValue;
    public static float sliderOffsetY;
    public static float sliderOffsetX;
    public static float trackWidth;
    public static float trackHeight;
    public static float thumbRadius;
    public static float thumbPadding;
    public static float iconScale;
    public static float iconPadding;
    public static float defaultAlpha;
    public static float labelScale;
    public static float labelPadding;
    public static float labelOffset;
    public static float strokeWidth;
    public static float strokeScale;
    public static float strokeOffset;
    public static float strokeInset;
    public static float fillAlpha;

    // Sizes of the UI in pixels, set for the screen by the mixer screen's theme layout.
    public static float density;
    public static float lineWidth;
    public static float rowHeight;
    public static float knobSize;
    public static float sliderHeight;
    public static float labelHeight;
    public static float buttonSize;
    public static float paddingSmall;
    public static float paddingLarge;
    public static float cornerRadius;
    public static float iconSize;
    public static float baseSize;
    public static float textSize;
    public static float spacing;
    /** Pixels per unit of the UI: the display density times the user's UI scale. */
    public static float scale;
    public static float unit;
    public static float UNIT;
    public static float unitSize;
    public static float dp;
    public static float DENSITY;
    public static float screenDensity;
    public static float baseUnit;
    public static float smallUnit;
    // Small gaps between neighbouring items, padding inside a box and the margin around it.
    public static float gap;
    public static float GAP;
    public static float gapSize;
    public static float padding;
    public static float PADDING;
    public static float PAD;
    public static float pad;
    public static float margin;
    public static float baseSpacing;
    public static float SPACING;
    public static float lineHeight;
    public static float itemHeight;
    public static float cellHeight;
    public static float ROW_HEIGHT;
    // The same sizes under the names other screens read them by: the layout gap (spacing),
    // the width of one grid cell (cornerRadius, 75 or 95 units) and its height (rowHeight).
    public static float context, base, standard, metrics, standardGap, PAD_L, PAD_S, DEFAULT, gridSpace, layoutGap, borderGap, innerPadding, smallGap, smallSpacing, SMALL_GAP, INSET;
    public static float unitWidth, cellWidth, width, unitWide, UNIT_W, UNIT_WIDTH, contentWidth, baseWidth, unitX, widthRatio, itemSize, columnWidth, labelWidth, colWidth, wideUnit, itemWidth, buttonWidth, actionWidth, stripWidth, STRIP_WIDTH;
    public static float unitHeight, height, unitTall, UNIT_H, contentHeight, baseHeight, unitY, heightRatio, ROW_H, ROW, STRIP_HEIGHT, heightUnit, buttonHeight, listItemHeight, ITEM_HEIGHT, labelRowHeight, knobItemHeight, rowSpacing;
    public static float SCALE, CELL, largeSpacing, gutter, small, SMALL;
    /** Further names of the spacing, row height, cell width and unit that the widgets read. */
    public static float edgeGap, inset, leftInset, topInset, maxInset, border, lineGap, gapUnit, maxGap, left, top, bottom, PAD_X, offsetX, offsetY, edgeX, edgeY, defaultPositionY, baseline, knobPositionX, knobPositionY, DEFAULT_Y, OFFSET, LARGE_GAP, SECTION_GAP, tickUnit, scrollStepX, scrollStepY, dragThreshold, DRAG_THRESHOLD, scrollbarSize, HANDLE_SIZE;
    public static float rowMargin, breakpoint, stripHeight, itemsHeight, minSize, minLabelHeight, tooltipHeight, barHeight, lineUnit, knobHeight, MEDIUM, medium;
    public static float knobWidth, faderWidth, meterWidth, barWidth, minTabWidth, cellSize, maxCellSize, selectorSize, sideSize, BASE_SIZE, ITEM_SIZE, KNOB, METER_SIZE, maxMeterWidth, largeSize, largeUnit, large, gapLarge, labelSize, labelHalfWidth, minLabelWidth, smallSize, defaultSize;
    public static float gridUnit, widthUnit, columnUnit, slotUnit, meterUnit, labelUnit, blockSize, scaleFactor, unitScale, panelHeight, rawScaling;
    /** Alpha of dimmed and half-shown parts. */
    public static float dimAlpha = 0.5f, baseAlpha = 0.5f, ALPHA = 0.5f;
    /** The display, as applyThemeLayout reads it: pixels, diagonal in inches and OS density. */
    public static int widthPixels, heightPixels;
    public static float screenWidth, screenHeight, screenInches, diagonalInches, osScaling;

    /**
     * Sets the pixels per UI unit and the display density under every name they are read by, and
     * the spacings and heights that follow from them and from the sizes already set for this
     * screen (spacing, rowHeight, labelHeight). Called once those are set.
     */
    public static void setScale(float uiScale, float displayDensity) {
        // Each alias gets a copy of the value at call time, so a later change to spacing,
        // rowHeight, labelHeight or cornerRadius reaches the aliases only on the next setScale
        // call; until then they keep their old values (zero before the first call).
        scale = unit = UNIT = unitSize = baseUnit = smallUnit = uiScale;
        density = dp = DENSITY = screenDensity = displayDensity;
        // Gaps are 4 units and padding 8 units, e.g. uiScale 2 gives gap 8 px and padding 16 px.
        gap = GAP = gapSize = 4.0f * uiScale;
        padding = PADDING = PAD = pad = margin = 8.0f * uiScale;
        baseSpacing = SPACING = spacing;
        lineHeight = labelHeight;
        itemHeight = cellHeight = ROW_HEIGHT = rowHeight;
        context = base = standard = metrics = standardGap = PAD_L = PAD_S = DEFAULT = gridSpace = layoutGap = borderGap = innerPadding = smallGap = smallSpacing = SMALL_GAP = INSET = spacing;
        unitWidth = cellWidth = width = unitWide = UNIT_W = UNIT_WIDTH = contentWidth = baseWidth = unitX = widthRatio = itemSize = columnWidth = labelWidth = colWidth = wideUnit = itemWidth = buttonWidth = actionWidth = stripWidth = STRIP_WIDTH = cornerRadius;
        unitHeight = height = unitTall = UNIT_H = contentHeight = baseHeight = unitY = heightRatio = ROW_H = ROW = STRIP_HEIGHT = heightUnit = buttonHeight = listItemHeight = ITEM_HEIGHT = labelRowHeight = knobItemHeight = rowSpacing = rowHeight;
        SCALE = CELL = largeSpacing = gutter = small = SMALL = uiScale;
        edgeGap = inset = leftInset = topInset = maxInset = border = lineGap = gapUnit = maxGap = left = top = bottom = PAD_X = offsetX = offsetY = edgeX = edgeY = defaultPositionY = baseline = knobPositionX = knobPositionY = DEFAULT_Y = OFFSET = LARGE_GAP = SECTION_GAP = tickUnit = scrollStepX = scrollStepY = dragThreshold = DRAG_THRESHOLD = scrollbarSize = HANDLE_SIZE = spacing;
        rowMargin = breakpoint = stripHeight = itemsHeight = minSize = minLabelHeight = tooltipHeight = barHeight = lineUnit = knobHeight = MEDIUM = medium = rowHeight;
        knobWidth = faderWidth = meterWidth = barWidth = minTabWidth = cellSize = maxCellSize = selectorSize = sideSize = BASE_SIZE = ITEM_SIZE = KNOB = METER_SIZE = maxMeterWidth = largeSize = largeUnit = large = gapLarge = labelSize = labelHalfWidth = minLabelWidth = smallSize = defaultSize = cornerRadius;
        gridUnit = widthUnit = columnUnit = slotUnit = meterUnit = labelUnit = blockSize = scaleFactor = unitScale = panelHeight = rawScaling = uiScale;
    }

    /**
     * Insets of the given sizes in UI units, scaled to pixels like the other dimensions here.
     */
    public static Insets padding(int left, int top, int right, int bottom) {
        // Each side is multiplied by scale, so before setScale runs every inset is 0; with scale
        // 2, padding(1, 2, 1, 2) gives 2, 4, 2, 4.
        return new Insets(left * scale, top * scale, right * scale, bottom * scale);
    }

    /**
     * Maps a mixer colour to a packed int by sortIndex, with offset choosing the shade only for
     * index 0. Index 6 and any index not listed fall through to 0. The first argument of each
     * packArgbInt call lands in the top byte, so packArgbInt(1, 255, 95, 95) is 0x01FF5F5F.
     */
    public static int colorOfStatus(MixerColor color) {
        int type = color.sortIndex;
        int variant = color.offset;
        switch (type) {
            case 0:
                if (variant == 2) {
                    return packArgbInt(0, 122, 46, 29);
                }
                if (variant == 1) {
                    return packArgbInt(1, 255, 95, 95);
                }
                return packArgbInt(0, 255, 0, 0);
            case 1:
                return packArgbInt(1, 86, 229, 65);
            case 2:
                return packArgbInt(0, 50, 129, 255);
            case 3:
                return packArgbInt(1, 255, 255, 255);
            case 4:
                return packArgbInt(1, 229, 206, 75);
            case 5:
                return packArgbInt(0, 0, 0, 0);
            case 7: {
                return packArgbInt(1, 3, 221, 236);
            }
            case 8: {
                return packArgbInt(0, 133, 77, 158);
            }
            case 9: {
                return packArgbInt(0, 255, 172, 0);
            }
            case 10: {
                return packArgbInt(0, 238, 22, 232);
            }
            case 11: {
                return packArgbInt(0, 0, 175, 175);
            }
            case 12: {
                return packArgbInt(1, 140, 140, 140);
            }
        }
        return 0;
    }

    public static int packArgbInt(int a, int r, int g, int b) {
        // Arguments are not masked, so each must be in 0..255 or its high bits spill into the
        // neighbouring field.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static float packRgbToFloat(int red, int green, int blue) {
        // Red goes in the low byte and an all-ones top byte is ORed in. Clearing bit 24 keeps the
        // IEEE 754 exponent from being all ones, so the result is never NaN or infinity and the
        // bits survive being passed around as a float. Example: packRgbToFloat(255, 0, 0) has bits
        // 0xFE0000FF.
        return Float.intBitsToFloat((red | (green << 8 | (blue << 16 | 0xFF000000))) & 0xFEFFFFFF);
    }

    public static float packArgbToFloat(int red, int green, int blue, int alpha) {
        // Same layout as packRgbToFloat, with alpha in the top byte; alpha 255 comes out as 254
        // because bit 24 is cleared.
        return Float.intBitsToFloat((red | (green << 8 | (blue << 16 | alpha << 24))) & 0xFEFFFFFF);
    }

    public static float parseColorString(String value) {
        // Expects "r,g,b" or "r,g,b,a" with decimal parts; fewer than three parts yields opaque
        // black, and a part with spaces or letters makes Integer.parseInt throw
        // NumberFormatException.
        String[] parts = value.split(",");
        if (parts.length < 3) {
            return packArgbToFloat(0, 0, 0, 255);
        }
        // A missing fourth part defaults alpha to 255; parts beyond the fourth are ignored.
        return packArgbToFloat(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts.length > 3 ? Integer.parseInt(parts[3]) : 255);
    }

    /** The names the widgets read a style colour by; the same packed colour as colorToFloat. */
    public static float parseColor(Color color) {
        return colorToFloat(color);
    }

    public static float toColor(Color color) {
        return colorToFloat(color);
    }

    public static float toPackedColor(Color color) {
        return colorToFloat(color);
    }

    public static float toColorValue(Color color) {
        return colorToFloat(color);
    }

    public static float colorToFloat(Color color) {
        if (color == null) {
            return 0f;
        }
        // Null gives 0f; otherwise the stored ABGR bits are reused with bit 24 cleared, as in
        // packArgbToFloat.
        return Float.intBitsToFloat(color.abgrValue & 0xFEFFFFFF);
    }

    public static int toInt(Object parameter) throws AppException {
        // Floats are truncated toward zero, so 2.9f gives 2 and -2.9f gives -2.
        if (parameter instanceof Float) {
            return (int) ((float) parameter);
        }
        if (parameter instanceof Boolean) {
            return (boolean) parameter ? 1 : 0;
        }
        if (parameter instanceof Integer) {
            return (int) parameter;
        }
        // Null matches no instanceof test, so a null parameter ends here with a
        // NullPointerException from toString rather than an AppException.
        throw new AppException("Unknown data type: " + parameter.toString());
    }

    public static void writeMedium(int value, GrowableBuffer buffer) {
        // Writes the low 24 bits most significant byte first: 0x123456 goes out as 0x12, 0x34,
        // 0x56; bits above 23 are dropped.
        buffer.writeUInt14((byte) (value >> 16));
        buffer.writeUInt14((byte) (value >> 8));
        buffer.writeUInt14((byte) value);
    }

    /**
     * Follows the pattern of Arrays.deepEquals, and also compares the unsigned array wrappers by
     * their storage arrays. A null first array throws unless both are the same reference.
     */
    public static boolean deepEquals(Object[] a, Object[] a2) {
        if (a == a2) {
            return true;
        }
        if (a.length != a2.length) {
            return false;
        }

        int length = a.length;
        for (int i = 0; i < length; i++) {
            Object e1 = a[i];
            Object e2 = a2[i];

            // Same reference, or both null, counts as equal without further checks.
            if (e1 == e2) {
                continue;
            }
            if (e1 == null || e2 == null) {
                return false;
            }

            // Figure out whether the two objects are equal
            boolean eq;
            // Nested Object arrays recurse, so a cyclic array would recurse without end.
            if (e1 instanceof Object[] && e2 instanceof Object[]) {
                eq = deepEquals((Object[]) e1, (Object[]) e2);
            } else if (e1 instanceof byte[] && e2 instanceof byte[]) {
                eq = Arrays.equals((byte[]) e1, (byte[]) e2);
            } else if (e1 instanceof short[] && e2 instanceof short[]) {
                eq = Arrays.equals((short[]) e1, (short[]) e2);
            } else if (e1 instanceof int[] && e2 instanceof int[]) {
                eq = Arrays.equals((int[]) e1, (int[]) e2);
            } else if (e1 instanceof long[] && e2 instanceof long[]) {
                eq = Arrays.equals((long[]) e1, (long[]) e2);
            } else if (e1 instanceof float[] && e2 instanceof float[]) {
                eq = Arrays.equals((float[]) e1, (float[]) e2);
            } else if (e1 instanceof double[] && e2 instanceof double[]) {
                eq = Arrays.equals((double[]) e1, (double[]) e2);
            } else if (e1 instanceof char[] && e2 instanceof char[]) {
                eq = Arrays.equals((char[]) e1, (char[]) e2);
            } else if (e1 instanceof boolean[] && e2 instanceof boolean[]) {
                eq = Arrays.equals((boolean[]) e1, (boolean[]) e2);
            } else if (e1 instanceof UnsignedByteArray && e2 instanceof UnsignedByteArray) {
                UnsignedByteArray unsignedE1 = (UnsignedByteArray) e1;
                UnsignedByteArray unsignedE2 = (UnsignedByteArray) e2;
                eq = Arrays.equals(unsignedE1.storage, unsignedE2.storage);
            } else if (e1 instanceof UnsignedShortArray && e2 instanceof UnsignedShortArray) {
                UnsignedShortArray unsignedE1 = (UnsignedShortArray) e1;
                UnsignedShortArray unsignedE2 = (UnsignedShortArray) e2;
                eq = Arrays.equals(unsignedE1.storage, unsignedE2.storage);
            } else if (e1 instanceof UnsignedIntArray && e2 instanceof UnsignedIntArray) {
                UnsignedIntArray unsignedE1 = (UnsignedIntArray) e1;
                UnsignedIntArray unsignedE2 = (UnsignedIntArray) e2;
                eq = Arrays.equals(unsignedE1.storage, unsignedE2.storage);
            } else if (e1 instanceof UnsignedLongArray && e2 instanceof UnsignedLongArray) {
                UnsignedLongArray unsignedE1 = (UnsignedLongArray) e1;
                UnsignedLongArray unsignedE2 = (UnsignedLongArray) e2;
                eq = Arrays.equals(unsignedE1.storage, unsignedE2.storage);
            } else {
                // Pairs whose types differ fall back to equals, so an int[] against a long[] with
                // the same numbers is unequal.
                eq = e1.equals(e2);
            }

            if (!eq) {
                return false;
            }
        }
        return true;
    }

    public static Color[] copyColors(Color[] colors) {
        Color[] result = new Color[colors.length];
        for (int i = 0; i < colors.length; i++) {
            Color mapped = colors[i];
            // Forces a NullPointerException for a null element instead of copying it as null.
            mapped.getClass();
            Color copy = new Color();
            // Only abgrValue is carried over to the fresh Color; the result shares no element with
            // the input.
            copy.abgrValue = mapped.abgrValue;
            result[i] = copy;
        }
        return result;
    }

    public static void copyObjectRange(int destinationOffset, int sourceStart, int sourceEnd, Object[] source, Object[] destination) {
        source.getClass();
        destination.getClass();
        // Copies sourceEnd minus sourceStart elements; System.arraycopy throws
        // IndexOutOfBoundsException if either range falls outside its array, and
        // ArrayStoreException on an element the destination type cannot hold.
        int i = sourceEnd - sourceStart;
        System.arraycopy(source, sourceStart, destination, destinationOffset, i);
    }

    public static void copyIntRange(int[] source, int[] destination, int destinationOffset, int sourceStart, int sourceEnd) {
        source.getClass();
        destination.getClass();
        int i = sourceEnd - sourceStart;
        System.arraycopy(source, sourceStart, destination, destinationOffset, i);
    }

    // Bit 4 of the mask selects the default start, bit 8 the default end
    public static void copyObjectRangeDefaults(int sourceStart, int sourceEnd, int defaultsMask, Object[] source, Object[] destination) {
        // Always writes at destination offset 0; a mask of 12 sets both flags and copies all of
        // source, while a mask of 0 copies sourceStart up to sourceEnd.
        copyObjectRange(0, (defaultsMask & 4) != 0 ? 0 : sourceStart, (defaultsMask & 8) != 0 ? source.length : sourceEnd, source, destination);
    }

    public static Object[] copyOfRangeChecked(Object[] source, int fromIndex, int toIndex) {
        source.getClass();
        int originalLength = source.length;
        // Only the upper bound gets this message; Arrays.copyOfRange itself rejects fromIndex
        // above toIndex (IllegalArgumentException) or outside the array.
        if (toIndex > originalLength) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + originalLength + ").");
        }
        Object[] copy = Arrays.copyOfRange(source, fromIndex, toIndex);
        copy.getClass();
        return copy;
    }

    public static int hashName(String name) {
        int finalRounds = 32;
        // Pads the name to 16 characters, so each of the four groups below reads four characters;
        // a name longer than 16 is read only in its first 16.
        String paddedName = StringUtils.pad(name, 16, ' ', true);

        long[] results = new long[4];
        for (int i = 0; i < 4; i++) {
            int[] u16 = new int[2];
            int offset = i * 4;
            // Two characters form each 16-bit value with the first character in the low byte.
            u16[0] = paddedName.charAt(offset + 1) << 8 | paddedName.charAt(offset);
            int upper = paddedName.charAt(offset + 3) << 8;
            u16[1] = paddedName.charAt(offset + 2) | upper;
            int lower = u16[0];
            long y = u16[1] & 0xffff;
            long x = lower & 0xffff;
            long doubledY = 2L * y;
            long quadrupledX = x * 4L;
            long yMod3 = y / 3L * -3L + y;
            long sumMod3 = (x % 3L + yMod3) % 3L;
            long yMod509 = 384L * y % 509L;
            long sumMod509 = (355L * x % 509L + yMod509) % 509L;
            long yMod4079 = 272L * y % 4079L;
            // Each group becomes a set of residues of sums and multiples of its two 16-bit values,
            // packed in the layout mixLongs uses: modulo 3 in bits 0-1, modulo 7 in bits 2-4,
            // modulo 29 in bits 5-9, modulo 509 in bits 10-18 and modulo 4079 from bit 20.
            long packed = ((sumMod509 | (562L * x % 4079L + yMod4079) % 4079L * 1024L) << 5
                    | ((x * 37914194064L >> 36) * -29L + (16L * x + y * 25L % 29L)) % 29L) * 8L;
            long doubledYDiv7 = doubledY / 7L;
            long quadrupledXDiv7 = quadrupledX / 7L;
            results[i] = sumMod3 | (((quadrupledXDiv7 + (quadrupledX - quadrupledXDiv7 >> 1) >> 2) * -7L + ((doubledYDiv7 + (doubledY - doubledYDiv7 >> 1) >> 2) * -7L + doubledY + quadrupledX)) % 7L
                    | packed) * 4L;
        }

        // Combines the four groups field by field; the first product is cut to 32 bits, which
        // still holds its modulo-4079 field at bits 20-31.
        long summed = mixLongs(mixLongs(results[0], results[1]) & 0xffffffffL, mixLongs(results[2], results[3]));
        int shiftRounds = 19;
        long shifted = summed;
        long parity = 0L;
        do {
            // After 19 rounds, bit 19 of parity is the XOR of bits 1 through 19 of summed, which
            // parityBit keeps.
            parity ^= shifted;
            shifted *= 2L;
        } while (--shiftRounds != 0);
        long parityBit = parity & 0x80000L;
        // Exchanges each pair of neighbouring bits, with the parity bit ORed in on both sides.
        long swapped = (summed & 0xaaaaaaaaL | parityBit) >> 1 | (summed | parityBit) * 2L & 0xaaaaaaaaL;
        // Swaps the bits under mask 0x7c6 with those 15 places higher; the next line does the same
        // for mask 0x270 and 21 places.
        long swapped15 = swapped >> 15 & 0x7c6L | (0xfc1cf839L & swapped | (swapped & 0x7c6L) << 15);
        long swapped21 = 0xb1fffd8fL & swapped15 | (swapped15 & 0x270L) << 21 | 0x270L & swapped15 >> 21;
        long selected = swapped15 & 0xf000fL;
        int selectRounds = 20;
        long selectedParity = 0L;
        do {
            // Twenty rounds fold bits 0-3 and 16-19 of selected into bit 0, giving their parity,
            // which decides whether the 16-bit halves are exchanged.
            selectedParity ^= selected;
            selected >>= 1;
        } while (--selectRounds != 0);
        long rotated = (selectedParity & 1L) != 0L ? swapped21 << 16 | swapped21 >> 16 : swapped21;
        long nibbles = 0xf000f00L & rotated;
        long nibbleParity = 0L;
        do {
            nibbleParity ^= nibbles;
            nibbles >>= 1;
        } while (--finalRounds != 0);
        // If the parity of bits 8-11 and 24-27 is odd, the nibbles at bits 12-15 and 28-31 are
        // exchanged; the cast to int then drops any bits above 31.
        return (int) ((nibbleParity & 1L) != 0L ? 0xf000L & rotated >> 16 | (rotated & 0xf000L) << 16 | 0xfff0fffL & rotated : rotated);
    }

    public static int parseBusId(String id) {
        // "SELF" gives 0, "Ch5" gives 5 and "Bus3" gives 19, so bus ids sit 16 above channel ids;
        // any other prefix gives -1. A non-numeric suffix throws NumberFormatException, and a null
        // id throws at startsWith.
        if ("SELF".equals(id)) {
            return 0;
        }
        if (id.startsWith("Bus")) {
            return Integer.parseInt(id.substring(3)) + 16;
        }
        if (id.startsWith("Ch")) {
            return Integer.parseInt(id.substring(2));
        }
        return -1;
    }

    public static long mixLongs(long x, long y) {
        // Multiplies x and y field by field in the layout hashName builds: bits 0-1 modulo 3, bits
        // 2-4 modulo 7, bits 5-9 modulo 29, bits 10-18 modulo 509 and bits from 20 modulo 4079,
        // each product put back in its own field.
        long wide = (y >> 2 & 7L) * (x >> 2 & 7L);
        long pieceMix = (x & 3L) * (y & 3L) % 3L;
        long wideDiv7 = wide / 7L;
        long mix = ((x >> 20) * (y >> 20) % 4079L * 1024L | (x >> 10 & 0x1ffL) * (y >> 10 & 0x1ffL) % 509L) << 5;

        // The term before pieceMix subtracts 7 times the quotient from wide, so for wide between 0
        // and 49 it is wide modulo 7, e.g. 48 gives 6.
        return (((x >> 5 & 0x1fL) * (y >> 5 & 0x1fL) % 29L | mix) << 3 | (wideDiv7 + (wide - wideDiv7 >> 1) >> 2) * -7L + wide) << 2
                | pieceMix;
    }

    public static String channelName(int index) {
        return ParamFactory.appendSum(index, 1, new StringBuilder("geq/ch"));
    }

    @Override
    public void setup(MixService model) {
    }

    @Override
    public int getId() {
        // Fixed handler id returned for every instance.
        return 6;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    // Sends a SysEx frame carrying one packed 3-bit color pair per slot
    @Override
    public void handle(MidiOutPort<?> sender, SlotBank bank) {
        // Twenty-three bytes: a six-byte header ending in the bank's channel id, 16 data bytes at
        // offsets 6 to 21 and the closing 0xF7. Each slot takes two bytes, so only eight slots
        // fit; a ninth would overwrite 0xF7 and a tenth would throw
        // ArrayIndexOutOfBoundsException.
        byte[] bytes = {(byte) 0xF0, (byte) 0x00, (byte) 0x00, (byte) 0x66, bank.channelId, (byte) 0x73, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xF7};
        for (int index = 0; index < bank.slots.length; index++) {
            MixerColor color = bank.slots[index];
            // A null slot and sortIndex 5 both keep 0, 0, 0; sortIndex 3, 6 and unlisted ones take
            // the default 7, 7, 7.
            int fallback = packBits3(0, 0, 0);
            if (color != null) {
                int variant = color.offset;
                switch (color.sortIndex) {
                    case 0:
                        fallback = variant == 2 ? packBits3(2, 1, 0) : (variant == 1 ? packBits3(6, 1, 1) : packBits3(7, 0, 0));
                        break;
                    case 1:
                        fallback = variant == 2 ? packBits3(0, 1, 0) : (variant == 1 ? packBits3(1, 7, 1) : packBits3(0, 7, 0));
                        break;
                    case 2:
                        fallback = variant == 2 ? packBits3(0, 0, 1) : (variant == 1 ? packBits3(0, 1, 7) : packBits3(0, 0, 7));
                        break;
                    case 4:
                        fallback = variant == 2 ? packBits3(1, 2, 0) : packBits3(7, 7, 0);
                        break;
                    case 5:
                        break;
                    case 7: {
                        fallback = packBits3(0, 7, 7);
                        break;
                    }
                    case 8: {
                        fallback = variant == 2 ? packBits3(2, 0, 5) : (variant == 1 ? packBits3(7, 2, 7) : packBits3(6, 1, 7));
                        break;
                    }
                    case 9: {
                        fallback = variant == 2 ? packBits3(3, 1, 0) : packBits3(7, 2, 0);
                        break;
                    }
                    case 10: {
                        fallback = packBits3(7, 0, 7);
                        break;
                    }
                    case 11: {
                        fallback = packBits3(0, 1, 1);
                        break;
                    }
                    case 12: {
                        fallback = packBits3(1, 1, 1);
                        break;
                    }
                    default:
                        fallback = packBits3(7, 7, 7);
                        break;
                }
            }

            int bits = fallback;
            // The first byte carries the first triple value in bits 0-2 and the second in bits
            // 4-6, the second byte carries the third; packBits3(6, 1, 1) is 393 and becomes 0x16,
            // 0x01. Every byte stays below 0x80 as MIDI data bytes require.
            bytes[6 + index * 2] = (byte) (((bits & 0x1c0) >> 6) | ((bits & 0x38) << 1));
            bytes[7 + index * 2] = (byte) (bits & 7);
        }
        sender.sendBytes(bytes);
    }

    @Override
    public final List createLayouts(ViewModelWrapper viewModel) {
        // Asks the view model for layout 0 and sets its behavior to 1 before returning it as the
        // only element.
        CustomLayout layout = viewModel.createLayout(0);
        layout.settings.behavior = 1;

        return Collections.singletonList(layout);
    }

    @Override
    public int sizeOf(Object obj) {
        // Every value takes four bytes, matching the int that write stores.
        return 4;
    }

    @Override
    public void write(Object value, BinaryBuffer buffer) {
        // Unboxes a Float; any other type, an Integer included, throws ClassCastException.
        float floatValue = ((float) value);
        buffer.writeInt(Float.floatToIntBits(floatValue));
    }

    @Override
    public Object read(BinaryBuffer buffer) {
        int sourceValue = buffer.readInt();
        return Float.intBitsToFloat(sourceValue);
    }

    @Override
    public Object fromObject(Object obj) {
        // Integer, Boolean and Double are converted to Float, true as 1f; any other type, Long
        // included, and null give null. Integers above 2^24 may lose precision.
        if (obj instanceof Float) {
            return (Float) obj;
        }
        if (obj instanceof Integer) {
            return (float) (int) obj;
        }
        if (obj instanceof Boolean) {
            return ((boolean) obj) ? 1f : 0f;
        }
        if (obj instanceof Double) {
            return (float) (double) obj;
        }

        return null;
    }

    public static int packBits3(int a, int b, int c) {
        // Each argument keeps only its low 3 bits, so 8 becomes 0 and 9 becomes 1.
        return ((a & 7) << 6) | ((b & 7) << 3) | (c & 7);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the given throwable is thrown as it is, checked
        // or not, and the method never returns.
        throw (T) thrown;
    }
}
