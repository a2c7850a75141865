package blob.sections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import blob.d4.SettingsCodec;
import blob.osc2.OscMessageBuilder;
import blob.pref.ValueHolder;
import blob.value.TypedValue;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** Decoding of the OSC messages the X32 and Waves drivers send and receive. */
public class OscMessageCodecTest {

    /** Writes OSC by hand: strings zero-terminated and padded to 4 bytes, numbers big-endian. */
    static final class Osc {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Osc text(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[4 - text.length() % 4]);
            return this;
        }

        Osc number(int value) throws IOException {
            out.writeInt(value);
            return this;
        }

        Osc message(byte[] message) throws IOException {
            out.write(message);
            return this;
        }

        byte[] toBytes() {
            return bytes.toByteArray();
        }
    }

    private static TypedValue decode(byte[] packet) {
        TypedValue message = new TypedValue();
        new OscMessageCodec(1).decodeBytes(packet, packet.length, message);
        return message;
    }

    @Test
    public void aParameterWriteAndABuiltCommandDecodeBackToTheirAddressAndValues() {
        // as OscDispatcher.register encodes a fader move
        TypedValue fader = decode(SettingsCodec.encodeSetting(new ValueHolder<>(null, "/ch/01/mix/fader", 0.75f, null)));
        assertEquals("/ch/01/mix/fader", fader.name);
        assertEquals(0.75f, fader.value);
        assertNull(fader.children);

        // as the Waves client builds a command argument by argument
        OscMessageBuilder builder = new OscMessageBuilder();
        builder.reset(3, "/snapshot/store");
        builder.addInt(1);
        builder.addInt(12);
        builder.addString("Act 2");
        TypedValue store = decode(builder.build());
        assertEquals("/snapshot/store", store.name);
        assertNull(store.value);
        assertArrayEquals(new Object[]{1, 12, "Act 2"}, store.children);
    }

    @Test
    public void aBundleDecodesEachElementAsAChildMessage() throws IOException {
        byte[] mute = OscMessageBuilder.encodeInt(0, "/ch/02/mix/on");
        byte[] name = OscMessageBuilder.encodeTwoStrings("/ch/02/config/name", "Bass");
        byte[] bundle = new Osc().text("#bundle").number(0).number(1)
                .number(mute.length).message(mute).number(name.length).message(name).toBytes();

        TypedValue decoded = decode(bundle);
        assertEquals("#bundle", decoded.name);
        assertEquals(2, decoded.children.length);
        TypedValue first = (TypedValue) decoded.children[0];
        TypedValue second = (TypedValue) decoded.children[1];
        assertEquals("/ch/02/mix/on", first.name);
        assertEquals(0, first.value);
        assertEquals("/ch/02/config/name", second.name);
        assertEquals("Bass", second.value);
    }

    @Test
    public void anElementThatCannotBeDecodedLeavesTheNextElementOfTheBundleIntact() throws IOException {
        // an OSC colour argument ('r', 4 bytes) is not among the decoded types
        byte[] colour = new Osc().text("/ch/01/config/color").text(",r").number(0xff0000ff).toBytes();
        byte[] mute = OscMessageBuilder.encodeInt(0, "/ch/02/mix/on");
        byte[] bundle = new Osc().text("#bundle").number(0).number(1)
                .number(colour.length).message(colour).number(mute.length).message(mute).toBytes();

        TypedValue second = (TypedValue) decode(bundle).children[1];
        assertEquals("/ch/02/mix/on", second.name);
        assertEquals(0, second.value);
    }

    @Test
    public void booleanTagsAndArrayBracketsTakeNoBytesAndGiveNoExtraValues() throws IOException {
        byte[] packet = new Osc().text("/eq").text(",T[ib]F").number(5).number(3).text("ab").toBytes();
        TypedValue decoded = decode(packet);
        assertEquals("/eq", decoded.name);
        assertEquals(4, decoded.children.length);
        assertEquals(Boolean.TRUE, decoded.children[0]);
        assertEquals(5, decoded.children[1]);
        assertArrayEquals(new byte[]{'a', 'b', 0}, (byte[]) decoded.children[2]);
        assertEquals(Boolean.FALSE, decoded.children[3]);
    }

    @Test
    public void anArgumentThatCannotBeDecodedDropsTheWholeMessage() throws IOException {
        TypedValue unknownTag = decode(new Osc().text("/ch/01").text(",ix").number(1).number(2).toBytes());
        assertNull(unknownTag.name);
        assertNull(unknownTag.children);

        TypedValue emptyBlob = decode(new Osc().text("/ch/01").text(",b").number(0).toBytes());
        assertNull(emptyBlob.name);
        assertNull(emptyBlob.value);

        TypedValue oversizedBlob = decode(new Osc().text("/ch/01").text(",b").number(601).toBytes());
        assertNull(oversizedBlob.name);
    }
}
