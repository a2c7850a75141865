package blob.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import blob.devson.DevsonException;
import org.junit.Test;

public class ConverterRegistryTest {
    private final ConverterRegistry registry = new ConverterRegistry();

    @Test
    public void storedValuesConvertToTheParametersType() throws Exception {
        assertEquals(2.5f, registry.convert(" 2.5", String.class, Float.class));
        assertEquals(3, registry.convert(2.6f, Float.class, Integer.class));
        assertEquals(5, registry.convert(5L, Long.class, Integer.class));
        assertEquals(1, registry.convert(true, Boolean.class, Integer.class));
        assertEquals(3L, registry.convert(3, Integer.class, Long.class));
        assertEquals(12L, registry.convert("12", String.class, Long.class));
        assertEquals(1.5, registry.convert(1.5f, Float.class, Double.class));
        assertEquals(0.25, registry.convert("0.25", String.class, Double.class));
        assertEquals(false, registry.convert(0f, Float.class, Boolean.class));
        assertEquals(true, registry.convert(" ON", String.class, Boolean.class));
        assertEquals("4", registry.convert(4, Integer.class, String.class));
        Integer same = 7;
        assertSame(same, registry.convert(same, Integer.class, Number.class));
        assertNull(registry.convert(1, Integer.class, int[].class));

        assertEquals(Integer.valueOf(7), ConverterRegistry.intConverter.convert("7"));
        assertEquals(1f, ConverterRegistry.floatConverter.convert(true), 0f);
    }

    @Test
    public void valuesThatHoldNoNumberFail() {
        for (Object value : new Object[]{"loud", new Object()}) {
            try {
                registry.convert(value, value.getClass(), Float.class);
                fail("converted " + value);
            } catch (DevsonException expected) {
            }
        }
    }
}
