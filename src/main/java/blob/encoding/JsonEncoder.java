package blob.encoding;

import blob.devson.Devson;
import blob.devson.DevsonSerializer;
import blob.json.JsonFormatException;
import lombok.SneakyThrows;

/**
 * Writes the bound fields of an object as JSON text.
 */
public final class JsonEncoder {
    private JsonEncoder() {
    }

    @SneakyThrows
    public static String encode(Object value) throws JsonFormatException {
        String text = new Devson().writeToString(DevsonSerializer.serialize(value, false));
        if (text == null) {
            throw new JsonFormatException("Could not encode " + value.getClass().getSimpleName());
        }
        return text;
    }
}
