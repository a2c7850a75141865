package serialisation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.InvalidProtocolBufferException;
import org.junit.Test;

/**
 * The console protocol's messages, encoded and decoded by the protobuf lite runtime.
 */
public class ConsoleMessagesTest {
    private static ConsoleValueOuterClass$ConsoleValue int32(int value) {
        return ConsoleValueOuterClass$ConsoleValue.newBuilder().setInt32(value).build();
    }

    @Test
    public void consoleValueOfEveryKindSurvivesTheWire() throws Exception {
        ConsoleValueOuterClass$ConsoleValueMap.Builder map = ConsoleValueOuterClass$ConsoleValueMap.newBuilder();
        map.putContents("gain", ConsoleValueOuterClass$ConsoleValue.newBuilder().setFloat(-3.5f).build());
        map.putContents("name", ConsoleValueOuterClass$ConsoleValue.newBuilder().setString("Vox \u00e4").build());
        map.putContents("on", ConsoleValueOuterClass$ConsoleValue.newBuilder().setBool(true).build());
        map.putContents("mode", ConsoleValueOuterClass$ConsoleValue.newBuilder().setKey("LCut").build());
        map.putContents("bus", ConsoleValueOuterClass$ConsoleValue.newBuilder()
                .setPathType(KeyOuterClass$SubKey.newBuilder().setType(2).setPath(7).build()).build());
        map.putContents("sends", ConsoleValueOuterClass$ConsoleValue.newBuilder().setList(
                ConsoleValueOuterClass$ConsoleValueList.newBuilder().addContents(int32(150)).addContents(int32(-1)).build()).build());
        ConsoleValueOuterClass$ConsoleValue sent = ConsoleValueOuterClass$ConsoleValue.newBuilder().setMap(map.build()).build();

        ConsoleValueOuterClass$ConsoleValue got = ConsoleValueOuterClass$ConsoleValue.parseFrom(sent.toByteArray());

        assertEquals(sent, got);
        ConsoleValueOuterClass$ConsoleValueMap contents = got.getMap();
        assertEquals(6, contents.getContentsCount());
        assertEquals(-3.5f, contents.getContentsOrThrow("gain").getFloat(), 0f);
        assertEquals("Vox \u00e4", contents.getContentsOrThrow("name").getString());
        assertTrue(contents.getContentsOrThrow("on").getBool());
        assertEquals("LCut", contents.getContentsOrThrow("mode").getKey());
        assertEquals(7, contents.getContentsOrThrow("bus").getPathType().getPath());
        assertEquals(-1, contents.getContentsOrThrow("sends").getList().getContents(1).getInt32());
        assertFalse(contents.getContentsOrThrow("sends").hasInt32());
    }

    @Test
    public void messagesUseTheProtocolsFieldNumbersAndTypes() {
        // int32 150 in field 1, a varint of two bytes
        assertArrayEquals(new byte[]{0x08, (byte) 0x96, 0x01}, int32(150).toByteArray());
        // float in field 2, four little-endian bytes
        assertArrayEquals(new byte[]{0x15, 0, 0, (byte) 0x80, 0x3f},
                ConsoleValueOuterClass$ConsoleValue.newBuilder().setFloat(1f).build().toByteArray());
        assertArrayEquals(new byte[]{0x1a, 1, 's'}, ConsoleValueOuterClass$ConsoleValue.newBuilder().setString("s").build().toByteArray());
        assertArrayEquals(new byte[]{0x20, 1}, ConsoleValueOuterClass$ConsoleValue.newBuilder().setBool(true).build().toByteArray());
        assertArrayEquals(new byte[]{0x2a, 1, 'k'}, ConsoleValueOuterClass$ConsoleValue.newBuilder().setKey("k").build().toByteArray());
        assertArrayEquals(new byte[]{0x32, 4, 0x08, 1, 0x10, 2}, ConsoleValueOuterClass$ConsoleValue.newBuilder()
                .setPathType(KeyOuterClass$SubKey.newBuilder().setType(1).setPath(2).build()).build().toByteArray());
        assertArrayEquals(new byte[]{0x3a, 4, 0x0a, 2, 0x08, 3}, ConsoleValueOuterClass$ConsoleValue.newBuilder()
                .setList(ConsoleValueOuterClass$ConsoleValueList.newBuilder().addContents(int32(3)).build()).build().toByteArray());
        ConsoleValueOuterClass$ConsoleValueMap.Builder map = ConsoleValueOuterClass$ConsoleValueMap.newBuilder();
        map.putContents("a", int32(3));
        assertArrayEquals(new byte[]{0x42, 9, 0x0a, 7, 0x0a, 1, 'a', 0x12, 2, 0x08, 3},
                ConsoleValueOuterClass$ConsoleValue.newBuilder().setMap(map.build()).build().toByteArray());

        // a subscription as ParameterRequester sends it; context 0 is the default and stays off the wire
        ParameterRequestOuterClass$ParameterRequest request = ParameterRequestOuterClass$ParameterRequest.newBuilder()
                .setContextID(0)
                .setSubscribe(ParameterRequestOuterClass$ParameterRequest.Subscribe.newBuilder().setNotify(true).build())
                .setIdentifier(ParameterRequestOuterClass$ParameterRequest.Identifier.newBuilder().setKey("a.b").build())
                .build();
        assertArrayEquals(new byte[]{0x12, 2, 0x08, 1, 0x1a, 5, 0x0a, 3, 'a', '.', 'b'}, request.toByteArray());
        assertArrayEquals(new byte[]{0x08, 5},
                ParameterRequestOuterClass$ParameterRequest.newBuilder().setContextID(5).build().toByteArray());
    }

    @Test
    public void consoleEventsDecode() throws Exception {
        assertEquals("1.2", VersionEventOuterClass$VersionEvent.parseFrom(new byte[]{0x0a, 3, '1', '.', '2'}).getVersion());

        MeterIndexEventOuterClass$MeterIndexEvent meters = MeterIndexEventOuterClass$MeterIndexEvent.parseFrom(new byte[]{
                0x0a, 11, 0x0a, 2, 'c', 'h', 0x10, 3, 0x1a, 1, 'p', 0x20, 9,
                0x0a, 2, 0x20, 10});
        assertEquals(2, meters.getMeterIndexCount());
        MeterIndexEventOuterClass$MeterIndexEvent.MeterIndex first = meters.getMeterIndex(0);
        assertEquals("ch", first.getPathType());
        assertEquals(3, first.getPathNumber());
        assertEquals("p", first.getMeterType());
        assertEquals(9, first.getIndex());
        assertEquals(10, meters.getMeterIndex(1).getIndex());

        MeterIndexRequestOuterClass$MeterIndexRequest meterRequest = MeterIndexRequestOuterClass$MeterIndexRequest.parseFrom(
                new byte[]{0x0a, 2, 'c', 'h', 0x10, 4, 0x1a, 1, 'p'});
        assertEquals("ch", meterRequest.getPathType());
        assertEquals(4, meterRequest.getPathNumber());
        assertEquals("p", meterRequest.getMeterType());

        // message 1, parameter 3; path type 2 is absent
        KeyOuterClass$Key key = KeyOuterClass$Key.parseFrom(new byte[]{0x0a, 2, 0x08, 1, 0x1a, 4, 0x08, 5, 0x10, 6});
        assertTrue(key.hasMessage());
        assertFalse(key.hasPathType());
        assertEquals(1, key.getMessage().getType());
        assertEquals(6, key.getParameter().getPath());
    }

    @Test(expected = InvalidProtocolBufferException.class)
    public void truncatedValueIsRejected() throws Exception {
        ConsoleValueOuterClass$ConsoleValue.parseFrom(new byte[]{0x1a, 5, 'a'});
    }
}
