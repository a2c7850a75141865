/*
 * Collects static helpers for segment geometry, a few numeric curves and fixed-width number
 * formatting, plus an instance with three roles picked by its interfaces. As a FloatMapper it
 * converts values by the kind fixed at construction. As a ValueCodec it moves Short values through
 * a BinaryBuffer. As a SysMessageVisitor it builds message objects: createTypeByCode turns a code
 * pair into an internal type number, and createType builds that type through newType and stamps
 * the number on it. formatFrequency and formatDelay pick a unit and precision and hand rounding to
 * formatFixed, while formatDuration pads each field through pad2.
 */
package blob.format;

import blob.codecs.ValueCodec;
import blob.geom.Vec2;
import blob.binary.BinaryBuffer;
import blob.param.curve.FloatMapper;
import blob.message2.ChannelNameMessage;
import blob.message2.ChannelPresetsMessage;
import blob.message2.ChannelSubscribeRequest;
import blob.message2.ConsoleSubscribeRequest;
import blob.message2.DataDumpReply;
import blob.message2.DspMessage;
import blob.message2.DspType;
import blob.message2.DumpReply;
import blob.message2.DumpSubscribeRequest;
import blob.message2.FirmwareVersionReply;
import blob.message2.FirmwareVersionRequest;
import blob.message2.FxPresetsMessage;
import blob.message2.LinkChannelMessage;
import blob.message2.MeterSubscribeMessage;
import blob.message2.NameMessage;
import blob.message2.NamedMessage;
import blob.message2.PasswordValidateReply;
import blob.message2.PasswordValidateRequest;
import blob.message2.ProbeMessage;
import blob.message2.RemoteInfoReply;
import blob.message2.SceneIndexReply;
import blob.message2.SceneNamesMessage;
import blob.message2.ShowGlobalFilterReply;
import blob.message2.SimpleMessage;
import blob.message2.SimpleRequest;
import blob.message2.UnknownReply;
import blob.message2.UserInfoReply;
import blob.message2.UserPresetRequest;
import blob.message2.UserPresetsReply;
import blob.binding7.Slot;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.handlers.DataFactory;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysDspMessage;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.mixer.sysex.SysMessageVisitor;
import blob.mixer.ModuleFactory;
import blob.usbplayer4.UsbMtFileListReply;
import blob.usbplayer4.UsbMtFileListRequest;
import blob.usbplayer4.UsbStFileListReply;
import blob.usbplayer4.UsbStFileListRequest;
import blob.usbplayer4.UsbStPlayFileListReply;
import blob.usbplayer4.UsbStPlayFileListRequest;
import blob.usbplayer4.UsbStatusReply;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

public class SerialHelper implements FloatMapper, SysMessageVisitor, ValueCodec<Short> {
    /**
     * Set once by the constructor and read only by mapValue: 0 selects the logarithmic curve and
     * any other value selects the fixed offset.
     */
    public final int kind;

    /**
     * Builds the text of the throwable's stack trace, then appends the same text for its cause by
     * recursion; the recursion stops when the cause is null or is the throwable itself.
     */
    public static String stackTraceToString(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        try (PrintWriter printWriter = new PrintWriter(stringWriter)) {
            th.printStackTrace(printWriter);
        }
        Throwable cause = th.getCause();
        if (cause != null && cause != th) {
            stringWriter.append(stackTraceToString(cause));
        }
        return stringWriter.toString();
    }

    /**
     * Intersects segment (x1,y1)-(x2,y2) with segment (x3,y3)-(x4,y4); secondT is the parameter on the
     * second, firstT on the first, and both must lie in 0..1. Example: (0,0)-(2,2) and (0,2)-(2,0)
     * give denominator = -8, secondT = firstT = 0.5 and the point (1,1).
     */
    public static Vec2 segmentIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Vec2 vec2) {
        // Direction vectors of both segments; denominator is their 2D cross product, so parallel
        // segments give zero.
        float dx1 = x2 - x1;
        float dy1 = y2 - y1;
        float dx2 = x4 - x3;
        float dy2 = y4 - y3;
        float denominator = (dx1 * dy2) + ((-dx2) * dy1);
        float offsetX = x1 - x3;
        float offsetY = y1 - y3;
        float secondT = ((dx1 * offsetY) + ((-dy1) * offsetX)) / denominator;
        float firstT = ((dx2 * offsetY) - (dy2 * offsetX)) / denominator;
        // Either parameter outside 0..1 means the lines cross beyond an end of a segment; vec2 is
        // left untouched on this path.
        if (secondT < 0.0f || secondT > 1.0f || firstT < 0.0f || firstT > 1.0f) {
            return null;
        }
        // The point is taken from the first segment's parameter and written into the caller's vec2
        // before the line checks, so vec2 holds this candidate even when the method returns null
        // below.
        float x = ((dx1 * firstT) + x1);
        vec2.x = x;
        float y = ((firstT * dy1) + y1);
        vec2.y = y;
        if (isPointOnLine(x, y, x1, y1, x2, y2) && isPointOnLine(vec2.x, vec2.y, x3, y3, x4, y4)) {
            return vec2;
        }
        return null;
    }

    /**
     * Checks the point against the infinite line through the two ends, not the segment; a
     * near-vertical line, with x1 and x2 within 0.001, returns true without looking at x or y.
     */
    public static boolean isPointOnLine(float x, float y, float x1, float y1, float x2, float y2) {
        if (Math.abs(x1 - x2) < 0.001f) {
            return true;
        }
        // Slope-intercept form of the line through (x1,y1) and (x2,y2); for (2,0)-(0,2) the slope
        // is -1, the intercept 2, and (1,1) lies on it within 0.001.
        float slope = (y2 - y1) / (x2 - x1);
        // The tolerance grows with steep slopes, e.g. slope 5 allows 0.005, while slopes below 1
        // keep 0.001.
        return Math.abs(y - y1 - (slope * (x - x1))) < 0.001f * Math.max(1.0f, Math.abs(slope));
    }

    /**
     * With d3 = 1 + 1/(2d²), the term pow(2·d3, 2)/4 − 1 equals d3² − 1, so the result is log2(d3
     * + sqrt(d3² − 1)); for d = 1, d3 = 1.5 and the result is about 1.388.
     */
    public static double logArcsinhBase2(double d) {
        double d2 = d * 2.0d * d;
        double d3 = (d2 + 1.0d) / d2;
        return Math.log(Math.sqrt((Math.pow(d3 * 2.0d, 2.0d) / 4.0d) - 1.0d) + d3) / Math.log(2.0d);
    }

    /**
     * Edges are inclusive, so rectangles that only touch count: (0,0,1,1) and (1,0,1,1) give true.
     */
    public static boolean rectsIntersect(float x1, float y1, float width1, float height1, float x2, float y2, float width2, float height2) {
        return x1 <= width2 + x2 && x2 <= width1 + x1 && y1 <= height2 + y2 && y2 <= height1 + y1;
    }

    /**
     * With z true it picks the first option of the tap slot that is not pre-fader, with z false
     * the first that is. It sets the slot to that option's order and stops; a null tap or no
     * matching option leaves the slot unchanged.
     */
    public static void selectStream(SendTrack sendTrack, boolean z) {
        Slot slot = sendTrack.tap;
        if (slot != null) {
            // The cast requires the slot's parameter to offer its options as a SendPosition array.
            for (SendPosition sendPosition : (SendPosition[]) slot.getParameter().getOptions()) {
                if (z && !sendPosition.isPreFader() || !z && sendPosition.isPreFader()) {
                    slot.set(sendPosition.order, null);
                    return;
                }
            }
        }
    }

    public SerialHelper(int i) {
        this.kind = i;
    }

    /**
     * 2^(d/2) / (2^d − 1); d = 1 gives about 1.414 and d = 2 gives 2/3, while d = 0 divides by
     * zero and yields infinity.
     */
    public static double bandwidthFactor(double d) {
        return Math.pow(2.0d, 0.5d * d) / (Math.pow(2.0d, d) - 1.0d);
    }

    public static float clamp01(float x) {
        // NaN passes through unchanged, because Math.max and Math.min both return NaN for a NaN
        // argument.
        return Math.min(1.0f, Math.max(0.0f, x));
    }

    /**
     * Rounds up for non-negative dividend and positive divisor, e.g. 7 and 3 give 9 / 3 = 3; divisor = 0 throws
     * ArithmeticException, and dividend near Integer.MAX_VALUE overflows.
     */
    public static int ceilDiv(int dividend, int divisor) {
        return ((divisor - 1) + dividend) / divisor;
    }

    public static double pathLoss(double d, double d2) {
        // Ignores the sign of d: 10^(|d|/80) times 0.3833/d2, so d = 80 with d2 = 1 gives 3.833;
        // d2 = 0 yields infinity.
        return Math.pow(10.0d, Math.abs(d) / 80.0d) * (1.0d / d2 * 0.3833d);
    }

    /** The name the range tables call {@link #pathLoss(double, double)} by. */
    public static double scaleValue(double d, double d2) {
        return pathLoss(d, d2);
    }

    public static boolean approxEquals(float a, float b) {
        // Uses a fixed absolute tolerance of 0.001, so it is coarse for tiny values and strict for
        // large ones.
        return Math.abs(a - b) < 0.001f;
    }

    /**
     * Rounds to the given decimals, adds "+" only above zero, then trims or zero-pads the digits after the
     * point. Examples: (3.14159, 2, true) gives "+3.14"; (2.5, 3, false) gives "2.500"; decimals = 0
     * turns "12.0" into "12".
     */
    public static String formatFixed(float value, int decimals, boolean showPlus) {
        double pow = Math.pow(10.0d, decimals);
        // Math.round on the scaled value rounds half up, e.g. 3.14159 × 100 = 314.159 rounds to
        // 314 and divides back to 3.14.
        double round = Math.round(value * pow) / pow;
        String valueOf = (showPlus && round > 0.0d) ? "+" + round : String.valueOf(round);
        int indexOf = valueOf.indexOf('.');
        // Counts the characters after the decimal point that String.valueOf produced, e.g. "2.5"
        // gives 1.
        int length = (valueOf.length() - indexOf) - 1;
        if (length >= decimals) {
            return length > decimals ? valueOf.substring(0, (valueOf.length() - length) - 1) : valueOf;
        }
        int missing = decimals - length;
        StringBuilder sb = new StringBuilder(valueOf);
        for (int i3 = 0; i3 < missing; i3++) {
            sb.append('0');
        }
        return sb.toString();
    }

    /**
     * Pages are 1-based: page 2, offset 5, size 10 gives "16-25". The additions left of "-" run as
     * int arithmetic because Java evaluates left to right before any String operand appears.
     */
    public static String pageRange(int page, int offset, int pageSize) {
        return ((page - 1) * pageSize) + offset + 1 + "-" + ((page * pageSize) + offset);
    }

    /**
     * Picks the unit and precision by magnitude: 2500 gives "2.50 kHz", 15000 gives "15.0 kHz",
     * 440 gives "440 Hz" and 12.345 gives "12.3 Hz".
     */
    public static String formatFrequency(float f) {
        if (f >= 1000000.0f) {
            return formatFixed(f / 1000000.0f, 3, false).concat(" MHz");
        }
        if (f >= 10000.0f) {
            return formatFixed(f / 1000.0f, 1, false).concat(" kHz");
        }
        if (f >= 1000.0f) {
            return formatFixed(f / 1000.0f, 2, false).concat(" kHz");
        }
        if (f >= 100.0f) {
            return formatFixed(f, 0, false).concat(" Hz");
        }
        if (f >= 10.0f) {
            return formatFixed(f, 1, false).concat(" Hz");
        }
        return formatFixed(f, 2, false).concat(" Hz");
    }

    /**
     * Takes milliseconds, and the last field is hundredths of a second: 3723456 ms gives "01h 02m
     * 03s 45". Hours above 99 print at full width.
     */
    public static String formatDuration(long j) {
        int hours = (int) (j / TimeUnit.HOURS.toMillis(1L));
        long millis = j - TimeUnit.HOURS.toMillis(hours);
        int minutes = (int) (millis / TimeUnit.MINUTES.toMillis(1L));
        long millis2 = millis - TimeUnit.MINUTES.toMillis(minutes);
        int seconds = (int) (millis2 / TimeUnit.SECONDS.toMillis(1L));
        // The leftover milliseconds divided by 10 become hundredths, dropping the last digit.
        int millis3 = (int) ((millis2 - TimeUnit.SECONDS.toMillis(seconds)) / 10);
        StringBuilder sb = new StringBuilder();
        sb.append(pad2(hours));
        sb.append("h ");
        sb.append(pad2(minutes));
        sb.append("m ");
        sb.append(pad2(seconds));
        sb.append("s ");
        sb.append(pad2(millis3));
        return sb.toString();
    }

    public static String pad2(int i) {
        // Values below 10 go through DataFactory.concatWithNumber with "0"; all others print as
        // they are.
        return i < 10 ? DataFactory.concatWithNumber(i, "0") : String.valueOf(i);
    }

    public static String pad3(int i) {
        // Same scheme as pad2 with width three: "00" is passed below 10 and "0" below 100.
        return i < 10 ? DataFactory.concatWithNumber(i, "00") : i < 100 ? DataFactory.concatWithNumber(i, "0") : String.valueOf(i);
    }

    public static String formatShortNumber(float value) {
        if (value < 1000.0f) {
            // ((int)(value·10))/10 is integer division back to the whole part, so this takes only
            // the first decimal digit: 12.34 gives 3 and the result "12.3".
            int firstDecimal = (int) ((value - ((int) (value * 10.0f)) / 10) * 10.0f);
            if (firstDecimal != 0) {
                return (int) value + "." + firstDecimal;
            }
            return String.valueOf((int) value);
        }
        // Splits the value into thousands and the digits of the remainder; the units digit is
        // dropped, e.g. 1234 gives "1k23".
        int whole = (int) value;
        int thousands = whole / 1000;
        int remainder = whole - (thousands * 1000);
        int hundreds = remainder / 100;
        int tens = (remainder - (hundreds * 100)) / 10;
        // An exact multiple of 1000, such as 2000, is handed to ModuleFactory.concatIntString with
        // "k".
        if (remainder == 0) {
            return ModuleFactory.concatIntString(thousands, "k");
        }
        // From 10k upward only the hundreds digit is kept: 12345 gives "12k3".
        if (thousands >= 10) {
            return thousands + "k" + hundreds;
        }
        // A zero tens digit is dropped: 1200 gives "1k2", while 1250 gives "1k25".
        if (tens == 0) {
            return thousands + "k" + hundreds;
        }
        return thousands + "k" + hundreds + tens;
    }

    public static String formatDelay(float f) {
        // Treats the input as milliseconds: 0.25 gives "250 μs", 5 gives "5.00 ms", 50 gives "50.0
        // ms" and 2500 gives "2.50 s".
        return f < 1.0f ? formatFixed(f * 1000.0f, 0, false).concat(" \u03bcs") : f < 10.0f ? formatFixed(f, 2, false).concat(" ms") : f < 100.0f ? formatFixed(f, 1, false).concat(" ms") : f < 1000.0f ? formatFixed(f, 0, false).concat(" ms") : formatFixed(f / 1000.0f, 2, false).concat(" s");
    }

    @Override
    public float mapValue(float f) {
        switch (this.kind) {
            case 0:
                // 20·log10(f/2048), so 2048 maps to 0 and 1024 to about −6.02; 0 gives negative
                // infinity.
                return (float) (Math.log10(f / 2048.0d) * 20.0d);
            default:
                // Any kind other than 0 shifts by a fixed 18, so 18 maps to 0.
                return f - 18.0f;
        }
    }

    @Override
    public Short read(BinaryBuffer binaryBuffer) {
        return Short.valueOf(binaryBuffer.readShort());
    }

    @Override
    public void write(Short sh, BinaryBuffer binaryBuffer) {
        binaryBuffer.writeShort(sh.shortValue());
    }

    @Override
    public int getId() {
        return 2;
    }

    /**
     * Two bytes, matching Java's 16-bit short; sizeOf reports this for every value.
     */
    public int getSize() {
        return 2;
    }

    /** A new message of the given type, as {@link #createType(int)} makes it. */
    public SysMessage obtainMessage(int i) {
        return createType(i);
    }

    /** The message of this type number, which it keeps as its code (DeviceSession switches on it). */
    @Override
    public SysMessage createType(int i) {
        // An unknown number yields null from newType; no code is set and null is returned.
        SysMessage message = newType(i);
        if (message != null) {
            message.code = i;
        }
        return message;
    }

    /**
     * Each call returns a fresh instance for the type number, and numbers without a case give
     * null. Several numbers share SimpleRequest and differ only in its byte argument.
     */
    public SysMessage newType(int i) {
        switch (i) {
            case -3:
                return new SysDataMessage();
            case 0:
                return new ProbeMessage();
            case 1:
                return new MeterSubscribeMessage();
            case 2:
                return new FirmwareVersionReply();
            case 3:
                return new FirmwareVersionRequest();
            case 5:
                return new ChannelNameMessage();
            case 6:
                return new SimpleRequest((byte) 2);
            case 7:
                return new DataDumpReply();
            case 9:
                return new DumpReply();
            case 11:
                return new FxPresetsMessage();
            case 12:
                return new UserPresetRequest((byte) 0, 5);
            case 13:
                return new UserPresetsReply();
            case 14:
                return new SimpleRequest((byte) 15);
            case 15:
                return new SceneNamesMessage();
            case 16:
                return new SimpleRequest((byte) 7);
            case 17:
                return new SceneIndexReply();
            case 18:
                return new UnknownReply((byte) 0, 5);
            case 19:
                return new RemoteInfoReply((byte) 0, 5);
            case 20:
                return new SimpleRequest((byte) 12);
            case 21:
                PasswordValidateRequest passwordValidateRequest = new PasswordValidateRequest();
                // Type 21 starts with these fixed password bytes already filled in.
                passwordValidateRequest.password = new byte[]{0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0};
                return passwordValidateRequest;
            case 22:
                return new SimpleRequest((byte) 11);
            case 23:
                return new ChannelSubscribeRequest();
            case 24:
                return new ConsoleSubscribeRequest();
            case 25:
                return new DumpSubscribeRequest();
            case 26:
                return new NamedMessage();
            case 27:
                return new SimpleRequest((byte) 8);
            case 28:
                return new ShowGlobalFilterReply();
            case 29:
                return new PasswordValidateReply();
            case 30:
                // Type 30 passes this helper to the message, so the message holds a reference to
                // it.
                return new SysDspMessage(this);
            case 31:
                return new SimpleRequest((byte) 6);
            case 32:
                return new UsbStatusReply();
            case 33:
                return new SimpleRequest((byte) 13);
            case 34:
                return new UserInfoReply();
            case 35:
                return new SimpleRequest((byte) 18);
            case 36:
                return new SimpleRequest((byte) 17);
            case 37:
                return new NameMessage();
            case 38:
                return new UsbStFileListRequest((byte) 0, 5);
            case 39:
                return new UsbStFileListReply();
            case 40:
                return new ChannelPresetsMessage();
            case 41:
                return new UsbMtFileListRequest((byte) 0, 5);
            case 42:
                return new UsbMtFileListReply();
            case 43:
                return new UsbStPlayFileListRequest((byte) 0, 5);
            case 44:
                return new UsbStPlayFileListReply();
            case 45:
                return new LinkChannelMessage();
            case 46:
                // Type 46 comes with its own header, whose type3 is already set to 15.
                SimpleMessage simpleMessage = new SimpleMessage();
                SysHeader sysHeader = new SysHeader();
                simpleMessage.header = sysHeader;
                sysHeader.type3 = 15;
                return simpleMessage;
            default:
                return null;
        }
    }

    @Override
    public SysMessage createTypeByCode(int i, int i2) {
        // The first code selects the message. Only code 4 also reads the sub code i2, which is
        // ignored for every other code. Example: (4, 15) gives type 14, a SimpleRequest with byte
        // 15.
        switch (i) {
            case 0:
                return createType(1);
            case 1:
                return createType(2);
            case 2:
                return createType(19);
            case 3:
                return createType(30);
            case 4:
                // For sub codes 2, 6, 7, 8, 11, 12, 13, 15, 17 and 18 the resulting SimpleRequest
                // carries the sub code as its byte, e.g. sub code 7 gives type 16 and
                // SimpleRequest 7.
                switch (i2) {
                    case 0:
                        return createType(3);
                    case 1:
                        return createType(18);
                    case 2:
                        return createType(6);
                    case 6:
                        return createType(31);
                    case 7:
                        return createType(16);
                    case 8:
                        return createType(27);
                    case 11:
                        return createType(22);
                    case 12:
                        return createType(20);
                    case 13:
                        return createType(33);
                    case 15:
                        return createType(14);
                    case 16:
                        return createType(12);
                    case 17:
                        return createType(36);
                    case 18:
                        return createType(35);
                    case 19:
                        return createType(24);
                    case 20:
                        return createType(26);
                    case 21:
                        return createType(25);
                    case 25:
                        return createType(41);
                    case 26:
                        return createType(43);
                    case 27:
                        return createType(38);
                    default:
                        return null;
                }
            case 6:
                return createType(7);
            case 7:
                return createType(9);
            case 8:
                return createType(5);
            case 9:
                return createType(45);
            case 10:
                return createType(32);
            case 11:
                return createType(17);
            case 12:
                return createType(28);
            case 14:
                return createType(23);
            case 18:
                return createType(21);
            case 19:
                return createType(34);
            case 22:
                return createType(15);
            case 23:
                return createType(29);
            case 24:
                return createType(13);
            case 25:
                return createType(37);
            case 26:
                return createType(11);
            case 27:
                return createType(40);
            case 32:
                return createType(42);
            case 33:
                return createType(44);
            case 34:
                return createType(39);
            case 37:
                return createType(0);
            default:
                return null;
        }
    }

    @Override
    public int sizeOf(Short sh) {
        // The size does not depend on the value, so a null Short is accepted here.
        return getSize();
    }

    @Override
    public Short fromObject(Object obj) {
        if (obj instanceof Float) {
            return Short.valueOf((short) ((Number) obj).floatValue());
        }
        if (obj instanceof Integer) {
            return Short.valueOf((short) ((Number) obj).intValue());
        }
        if (obj instanceof Boolean) {
            return Short.valueOf((short) (((Boolean) obj).booleanValue() ? (byte) 1 : 0));
        }
        if (obj instanceof Double) {
            return Short.valueOf((short) ((Number) obj).doubleValue());
        }
        return null;
    }

    @Override
    public SysMessage initDefaultValue(SysMessage sysMessage) {
        // Replaces any existing header with a fresh SysHeader and returns the same instance.
        sysMessage.header = new SysHeader();
        return sysMessage;
    }

    @Override
    public DspMessage createDefaultCell() {
        // Each call returns a new DspMessage with both codes preset to 4.
        DspMessage dspMessage = new DspMessage((byte) 0, 5);
        dspMessage.typeCode = 4;
        dspMessage.valueCode = 4;
        return dspMessage;
    }

    @Override
    public byte typeCode(int i) {
        if (i == 0) {
            return 35;
        }
        if (i == 1) {
            return 36;
        }
        if (i == 2) {
            return 38;
        }
        return i != 3 ? (byte) -1 : (byte) 39;
    }

    @Override
    public DspMessage initDefaultCell(DspMessage dspMessage) {
        // Replaces the header with a fresh DspType and returns the same instance.
        dspMessage.header = new DspType();
        return dspMessage;
    }

}
