package blob.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.encoders.EncodingException;
import blob.encoders.ObjectEncoder;
import blob.encoders.ValueEncoderContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class JsonEncoderRegistryTest {
    @Test
    public void plainValuesHaveBuiltInEncodersThatARegisteredOneReplaces() throws Exception {
        JsonEncoderRegistry registry = new JsonEncoderRegistry();
        assertSame(JsonEncoderRegistry.stringEncoder, registry.valueEncoders.get(String.class));
        assertTrue(registry.encoders.isEmpty());

        ObjectEncoder<String> own = (value, context) -> { };
        registry.registerEncoder(String.class, own);
        assertSame(own, registry.encoders.get(String.class));
        assertFalse(registry.valueEncoders.containsKey(String.class));

        List<String> written = new ArrayList<>();
        ValueEncoderContext context = new ValueEncoderContext() {
            @Override public ValueEncoderContext writeString(String value) { written.add(value); return this; }
            @Override public ValueEncoderContext writeBoolean(boolean value) { written.add("b" + value); return this; }
        };
        JsonEncoderRegistry.dateEncoder.encode(new Date(86_400_000L + 1500), context);
        JsonEncoderRegistry.booleanEncoder.encode(true, context);
        assertEquals(List.of("1970-01-02T00:00:01.500Z", "btrue"), written);

        try {
            registry.defaultEncoder.encode(new StringBuilder(), context);
            throw new AssertionError("no throw");
        } catch (EncodingException e) {
            assertEquals("Couldn't find encoder for type java.lang.StringBuilder", e.getMessage());
        }
    }
}
