package blob.devson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.lang.annotation.RetentionPolicy;
import org.junit.Test;

public class DevsonObjectTest {
    @Test
    public void storedValuesAreReadAsTheAskedType() {
        DevsonObject settings = new DevsonObject();
        settings.putFloat(2.9f, "gain");
        settings.putInt(300, "count");
        settings.putString("name", "Vox");
        settings.putString("policy", "RUNTIME");
        settings.putInts("ids", new int[]{4, 5});

        assertEquals(2, settings.getInt(-1, "gain"));
        assertEquals(300f, settings.getFloat(-1f, "count"), 0f);
        assertEquals(Byte.valueOf((byte) 44), settings.getValue("count", null, Byte.class));
        assertEquals("300", settings.getValue("count", null, String.class));
        assertEquals(-1, settings.getInt(-1, "name"));
        assertEquals(7, settings.getInt(7, "missing"));
        assertEquals(RetentionPolicy.RUNTIME, settings.getValue("policy", null, RetentionPolicy.class));
        assertArrayEquals(new int[]{4, 5}, settings.getInts("ids", null));
        assertEquals(4, settings.getInt(-1, "ids"));

        assertEquals(300, settings.removeInt(-1, "count"));
        assertNull(settings.getValues("count"));
    }

    @Test
    public void objectsAreEqualWhenTheyHoldTheSameKeysAndValues() {
        DevsonObject one = new DevsonObject();
        one.putInt(1, "a");
        DevsonObject copy = one.copy();
        assertEquals(one, copy);
        copy.putBoolean("b", false);
        assertNotEquals(one, copy);
        assertNotEquals(copy, one);
        copy.removeBoolean("b", true);
        copy.putInt(2, "a");
        assertNotEquals(one, copy);
    }
}
