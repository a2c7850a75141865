package blob.console5;

import blob.binding7.Slot;
import blob.connection3.AbstractConnection;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.devson.ValueCodec;
import blob.format2.JsonFormatter;
import blob.layer.Log2;
import blob.net3.MulticastTransport;
import blob.net3.PortedTransport;
import blob.net3.TcpTransport;
import blob.net3.UdpTransport;
import blob.network4.RateLimiter;
import blob.network4.ThrottledIo;
import blob.notify.MixService;
import blob.osc2.OscMessageBuilder;
import blob.param.curve.FloatMapper;
import blob.param4.Parameter2;
import blob.tracking.Tracker;
import blob.wing3.ChannelNamer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.dranevik.mixingstation.telemetry.TelemetryEvent;

/**
 * Shared helpers for controls: writing a slot only when its value changes, reading slot values,
 * setting a slot from a 0..1 position through its parameter, and creating the network transports.
 * An instance reads and writes the groups of the devson format, and is also is the plain default of a mixer's channel namer, a meter mapper (values pass
 * unchanged) and the usage tracker (which records nothing).
 */
public class ControlHelpers implements ChannelNamer, FloatMapper, Tracker, blob.processor.ViewFactory {
    /** Set once the launcher has started the pending-file thread of this process. */
    public static boolean flagD;
    /** Set once the licenses have been queued for loading. */
    public static boolean licenseLoadStarted;
    /** "Packet capture": new transports record their traffic. */
    public static boolean wrapDecorated;
    /** "Disable rate limit": new TCP transports write without throttling. */
    public static boolean indexedMode;

    public static <T> void setIfChanged(T value, Object source, Slot<T> slot) {
        if (!Objects.equals(slot.get(), value)) {
            slot.set(value, source);
        }
    }

    public static void setBooleanIfChanged(boolean value, Object source, Slot<Boolean> slot) {
        setIfChanged(value, source, slot);
    }

    public static void setIntIfChanged(int value, Object source, Slot<Integer> slot) {
        setIfChanged(value, source, slot);
    }

    /**
     * Bit i of the mask switches slot i.
     */
    public static void applyBitmask(int mask, Slot<Boolean>[] slots) {
        for (int i = 0; i < slots.length; i++) {
            setIfChanged((mask >> i & 1) != 0, null, slots[i]);
        }
    }

    /**
     * The slot's value; a missing slot or value reads as 0.
     */
    public static float getDisplayFloat(Slot<? extends Number> slot) {
        Number value = slot == null ? null : slot.get();
        return value == null ? 0.0F : value.floatValue();
    }

    public static int getDisplayIndex(Slot<? extends Number> slot) {
        Number value = slot == null ? null : slot.get();
        return value == null ? 0 : value.intValue();
    }

    public static void setValue(Slot slot, float value, Object source) {
        slot.set(value, source);
    }

    public static void setFloatValue(Slot<Float> slot, float value, Object source) {
        slot.set(value, source);
    }

    public static void setIntValue(Slot<Integer> slot, int value, Object source) {
        slot.set(value, source);
    }

    public static void setDefault(Slot slot, float value, Object source) {
        slot.set(value, source);
    }

    /**
     * Sets the value at the position (0 bottom, 1 top) of the slot's parameter range.
     */
    public static void setNormalized(Slot slot, float position, Object source) {
        Parameter2 parameter = slot.getParameter();
        slot.set(parameter.denormalize(position), source);
    }

    /**
     * Like setNormalized, with the value rounded to the parameter's step; a band with no such
     * slot (the fourth multiband band has no cut-off) is left as it is.
     */
    public static void setSnappedFloat(Slot slot, float position, Object source) {
        if (slot == null) {
            return;
        }
        Parameter2 parameter = slot.getParameter();
        slot.set(parameter.snapToGrid(parameter.denormalize(position)), source);
    }

    /**
     * Sets the parameter's default; a section with no such slot (the dynamic EQ section of a
     * multiband module keeps its trim on the module) is left as it is.
     */
    public static void resetToDefault(Slot slot, Object source) {
        if (slot == null) {
            return;
        }
        Parameter2 parameter = slot.getParameter();
        slot.set(parameter.denormalize(parameter.getDefaultValue()), source);
    }

    public static void applyDefault(Slot slot, Object source) {
        resetToDefault(slot, source);
    }

    /**
     * Steps to the next option of the slot's parameter, from the last back to the first.
     */
    public static void advanceCircular(Slot<Integer> slot, Object source) {
        int count = slot.getParameter().getOptions().length;
        Integer value = slot.get();
        slot.set(((value == null ? 0 : value) + 1) % count, source);
    }

    /**
     * Sets the console's clock to this device's local time: /-action/setclock with the time as
     * "yyyyMMddHHmmss", e.g. "20240131235900".
     */
    public static void sendSetClock(AbstractConnection<?, ?> connection) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        connection.handlePacket(OscMessageBuilder.encodeTwoStrings("/-action/setclock", time));
    }

    public static TelemetryEvent createLauncherEvent(String type) {
        return new TelemetryEvent("launcher", type);
    }

    public static TelemetryEvent createConsoleCreatedEvent(MixService service) {
        return new TelemetryEvent("srv", "consoleCreated");
    }

    /**
     * TCP to the port.
     */
    public static PortedTransport createIndexSource(int port) {
        return capture(new TcpTransport(port));
    }

    /**
     * TCP to the port, writing no faster than the limiter allows unless the rate limit is off.
     */
    public static PortedTransport createSource(int port, RateLimiter limiter) {
        return capture(indexedMode ? new TcpTransport(port) : new ThrottledIo(port, limiter));
    }

    /**
     * UDP to the remote port, bound to the local port.
     */
    public static MulticastTransport createRangeSource(int remotePort, int localPort) {
        return capture(new UdpTransport(remotePort, localPort));
    }

    /**
     * UDP to and from the same port.
     */
    public static MulticastTransport createWrappingSource(int port) {
        return createRangeSource(port, port);
    }

    /**
     * UDP to the port, from any local port.
     */
    public static MulticastTransport createTransport(int port) {
        return createRangeSource(port, -1);
    }

    public static PortedTransport capture(TcpTransport transport) {
        return wrapDecorated ? new blob.zt.TcpTransport(transport) : transport;
    }

    public static MulticastTransport capture(UdpTransport transport) {
        return wrapDecorated ? new blob.zt.UdpTransport(transport) : transport;
    }

    /**
     * Channels are shown by their number, counted from 1.
     */
    @Override
    public String channelName(int channel) {
        return String.valueOf(channel + 1);
    }

    /**
     * The key of an input port: group "LCL" and index 0 give "io.in.LCL.1".
     */
    public String buildInputKey(int index, String group) {
        return "io.in." + group + "." + (index + 1);
    }

    @Override
    public float mapValue(float input) {
        return input;
    }

    /**
     * Fallback editor for an effect that no subclass maps: the plain parameter list, as the other
     * effect view factories give.
     */
    @Override
    public blob.fxpanel3.BaseMenuPanel createView(blob.binding.Effect<?> effect, blob.screen.ActivityNavigator navigator) {
        return new blob.fxpanel3.ListPanel(navigator);
    }

    @Override
    public void trackEvent(String category, String action) {
    }

    @Override
    public void trackMetric(int metric, int value) {
    }

    @Override
    public void startSession() {
    }

    @Override
    public void endSession() {
    }

    /**
     * Writes the group as {"key":value,...}, one entry a line, indented by the devson's formatter.
     */
    public void writeGroup(DevsonObject group, Writer writer, Devson devson) throws IOException {
        JsonFormatter format = devson.parser;
        writer.write('{');
        format.indent();
        boolean first = true;
        for (String key : asIterable(group.entries.keySet())) {
            if (!first) {
                format.writeComma(writer);
            }
            first = false;
            format.writeNewline(writer);
            format.writeIndent(writer);
            writer.write(ByteArrayCodec.quoteJson(key));
            writer.write(':');
            ValueCodec.writeValue(group.entries.get(key), writer, devson);
        }
        format.outdent();
        if (!first) {
            format.writeNewline(writer);
            format.writeIndent(writer);
        }
        writer.write('}');
    }

    /**
     * Order in which writeGroup writes a group's keys; the map's own order here.
     */
    public Iterable<String> asIterable(Set<String> keys) {
        return keys;
    }

    /**
     * Whether parseGroup goes on with the group at this key; false leaves the rest unread.
     */
    public boolean shouldParseKey(String key) {
        return true;
    }

    /**
     * Reads a group up to its closing brace. With seekStart, characters up to the opening brace
     * are skipped first; otherwise the brace has already been read. A syntax error is logged and
     * gives null.
     */
    public DevsonObject parseGroup(Reader reader, Devson devson, boolean seekStart) {
        try {
            int c;
            if (seekStart) {
                do {
                    c = reader.read();
                } while (c != -1 && c != '{');
                if (c == -1) {
                    Log2.error("Syntax error: Expected start of block ({)");
                    return null;
                }
            }
            DevsonObject group = new DevsonObject();
            while ((c = reader.read()) != -1) {
                if (c == '}') {
                    return group;
                }
                if (c != '"') {
                    // Whitespace and the commas between entries.
                    continue;
                }
                String key = readKey(reader);
                if (key == null) {
                    return null;
                }
                if (!shouldParseKey(key)) {
                    // The rest of the group is left unread.
                    return group;
                }
                c = reader.read();
                if (c == -1) {
                    break;
                }
                // parseValue skips the ':' and whitespace before the value.
                DevsonValue value = ValueCodec.parseValue(reader, devson, (char) c);
                if (value == null) {
                    return null;
                }
                group.putValues(value, key);
            }
            Log2.error("Syntax error: Expected end of block (})");
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads a quoted key after its opening quote, up to the closing one.
     */
    public static String readKey(Reader reader) throws IOException {
        StringBuilder key = new StringBuilder();
        boolean escaped = false;
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '"' && !escaped) {
                return ByteArrayCodec.unescapeJson(key.toString());
            }
            escaped = c == '\\' && !escaped;
            key.append((char) c);
        }
        Log2.error("Syntax error: Expected key end (\")");
        return null;
    }
}
