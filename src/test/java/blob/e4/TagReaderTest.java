package blob.e4;

import static org.junit.Assert.assertEquals;

import blob.bytes.Int24Buffer;
import blob.devson.DevsonObject;
import org.junit.Test;

public class TagReaderTest {
    @Test
    public void aCountedObjectKeepsEachMemberUnderItsOwnKey() throws Exception {
        // {#i2 "a": i5, "b": i7 as the console sends it, after the opening '{'.
        byte[] data = {'#', 'i', 2, 'i', 1, 'a', 'i', 5, 'i', 1, 'b', 'i', 7};
        DevsonObject object = new DevsonObject();
        new TagReader().readObject(object, new Int24Buffer(data));
        assertEquals(5, object.getInt(-1, "a"));
        assertEquals(7, object.getInt(-1, "b"));
    }
}
