/*
 * Each method reads the one target object as a different type: a MixerBase for send changes, an
 * OscBuffer for decoding bytes, an ActivityNavigator for menu actions. Calling a method with the
 * wrong kind of target throws ClassCastException. decodeMessage parses one OSC message or bundle
 * into a TypedValue with decodeArg for each type tag, and bundles recurse with one TypedValue
 * child per element. The int constructor gives an OscBuffer target for any value except 3, which
 * gets an ArrayList.
 */
package blob.sections;

import blob.bytes.ReadWriteBuffer;
import blob.d5.Holder;
import blob.menu3.MenuCallback;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.osc2.OscBuffer;
import blob.orientation.AbstractScreen;
import blob.mixer15.SendListener;
import blob.mixer15.SendTrack;
import blob.binding7.Slot;
import blob.util.ArrayUtil;
import blob.value.TypedValue;
import blob.ui3.Widget;

import java.io.Serializable;
import java.util.ArrayList;

public final class OscMessageCodec implements SendListener, MenuCallback {

    public final Object target;

    /**
     * For each channel with inserts, the first active send whose track index matches has its tap
     * set to source with this codec as setter; the inner loop stops at that match even when the
     * tap is null.
     */
    @Override
    public void onSendChanged(SendTrack value, int source) {
        int trackIndex = value.index;
        MixerBase mixer = (MixerBase) target;

        for (ProcessorModule channel : mixer.channels) {
            if (!channel.hasInserts()) {
                continue;
            }
            for (Holder<SendTrack> menuTrack : channel.main.getActiveSends(mixer)) {
                if (menuTrack.getValue().index == trackIndex) {

                    // This local shadows the target field.
                    Slot<Integer> target = menuTrack.getValue().tap;

                    if (target == null) {
                        break;
                    }

                    target.set(source, this);
                    break;

                }
            }
        }
    }

    /**
     * The buffer is rewrapped over bytes with read position 0 and write position set to position,
     * which the bundle loop later uses as the limit when skipping ahead.
     */
    public void decodeBytes(byte[] bytes, int position, TypedValue out) {
        OscBuffer buffer = (OscBuffer) this.target;
        buffer.wrap(bytes);
        buffer.readPos = 0;
        buffer.writePos = position;
        decodeMessage(buffer, out);
    }

    @Override
    public void onAction(int eventType, Widget source) {
        ActivityNavigator navigator = (ActivityNavigator) this.target;
        // During a transition the event goes to the pending navigation's activity rather than the
        // current one; with no screen it is dropped.
        AbstractScreen screen = navigator.transitioning
                ? navigator.pendingNavigation.currentActivity
                : navigator.currentActivity;
        if (screen == null) return;
        screen.handleEvent(eventType, source);
    }

    public OscMessageCodec(Object target) {
        this.target = target;
    }

    public OscMessageCodec(int dummy) {
        if (dummy != 3) {
            this.target = new OscBuffer(0);

        } else {
            this.target = new ArrayList();
        }
    }

    /**
     * Decodes a single OSC message or bundle from {@code buffer} into
     * {@code out}. A bundle is decoded recursively into {@code out.children}.
     */
    public static void decodeMessage(OscBuffer buffer, TypedValue out) {
        // A null address sets name and value to null and stops; children are left as they were.
        String value1 = buffer.readString(0);
        out.name = value1;
        if (value1 == null) {
            out.value = null;
            return;
        }

        if (!"#bundle".equals(value1)) {
            String typeTag = buffer.readString(1);
            if (typeTag == null) {
                // No type tag: a message without arguments, as an empty tag gives (the app hears
                // its own broadcast probe; the shared message kept the last message's arguments)
                out.value = null;
                out.children = new Object[0];
                return;
            }

            int arraySize = typeTag.length();
            // A one-letter tag puts its argument in value with children null; a failed decode also
            // sets name to null.
            if (arraySize == 1) {
                Object decoded = decodeArg(typeTag.charAt(0), buffer);
                out.value = decoded;
                out.children = null;
                if (decoded == null) {
                    out.name = null;
                    return;
                }
            } else {
                // Longer tags fill children in order and skip '[' and ']', so tag "i[ff]" has five
                // letters but gives three values, and the array is trimmed to 3.
                out.children = new Object[arraySize];
                out.value = null;
                int filled = 0;

                for (int i = 0; i < arraySize; i++) {
                    char type = typeTag.charAt(i);
                    if (type != '[' && type != ']') {
                        Object decoded = decodeArg(type, buffer);
                        // One undecodable argument abandons the message, setting children and name
                        // to null with value already null.
                        if (decoded == null) {
                            out.children = null;
                            out.name = null;
                            return;
                        }

                        out.children[filled++] = decoded;
                    }
                }

                if (filled != arraySize) {
                    Object[] truncated = new Object[filled];
                    System.arraycopy(out.children, 0, truncated, 0, filled);
                    out.children = truncated;
                }
            }
        } else {
            // In a bundle, the leading long is read and discarded. Each element is then an int
            // size, followed by a message decoded recursively; reading resumes after that size.
            ReadWriteBuffer.BigEndian.readLong(buffer);
            out.value = null;
            out.children = new Object[0];

            while (buffer.available() > 0) {
                // After each child, reading resumes at the larger of where the child stopped and
                // its declared end capped at writePos; with readPos 20 and size 16 the end is 36,
                // so a child stopping at 30 resumes at 36, or at 32 if writePos is 32.
                int size = ReadWriteBuffer.BigEndian.readInt(buffer);
                int end = buffer.readPos + size;
                TypedValue child = new TypedValue();
                decodeMessage(buffer, child);
                buffer.readPos = Math.max(buffer.readPos, Math.min(end, buffer.writePos));
                out.children = ArrayUtil.append(out.children, child);
            }
        }
    }

    /**
     * Returns null for an unknown tag and for a blob length outside 1 to 600, which decodeMessage
     * treats as failure; T and F read nothing, i and h read an int or a long, f and d reinterpret
     * those bits as float or double, and s and e both read a string.
     */
    public static Serializable decodeArg(char tag, OscBuffer buffer) {
        switch (tag) {
            case 'T':
                return Boolean.TRUE;
            case 'F':
                return Boolean.FALSE;
            case 'i':
                return ReadWriteBuffer.BigEndian.readInt(buffer);
            case 'h':
                return ReadWriteBuffer.BigEndian.readLong(buffer);
            case 'f':
                return Float.intBitsToFloat(ReadWriteBuffer.BigEndian.readInt(buffer));
            case 'd':
                return Double.longBitsToDouble(ReadWriteBuffer.BigEndian.readLong(buffer));
            case 's':
            case 'e':
                return buffer.readString(0);
            case 'b':
                int length = ReadWriteBuffer.BigEndian.readInt(buffer);
                if (length < 1 || length > 600) {
                    return null;
                }

                return buffer.readBytes(length);
            default:
                return null;
        }
    }
}
