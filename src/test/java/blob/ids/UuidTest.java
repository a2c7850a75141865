package blob.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class UuidTest {
    @Test
    public void reportedDeviceIdsReadAndPrintInTheirFiveFields() {
        Uuid id = Uuid.parse("9e8b353b-af64-41bc-a83b-734fe7e85327");
        assertEquals(0x9E8B353B, id.data1);
        assertEquals(0xA83B, id.data4);
        assertEquals(0x734FE7E85327L, id.node);
        assertEquals("9E8B353B-AF64-41BC-A83B-734FE7E85327", id.toString());
        assertEquals(Uuid.parse("9E8B353B-AF64-41BC-A83B-734FE7E85327"), id);
        assertEquals(id.hashCode(), Uuid.parse(id.toString()).hashCode());
        assertNotEquals(Uuid.parse("9E8B353B-AF64-41BC-A83B-734FE7E85328"), id);
        assertEquals("00000001-0002-0003-0004-000000000005", new Uuid(1, 2, 3, 4, 5).toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void textWithoutFiveFieldsIsRejected() {
        Uuid.parse("9E8B353B-AF64-41BC-A83B734FE7E85327");
    }
}
