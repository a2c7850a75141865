package blob.json;

import lombok.SneakyThrows;
import blob.devson.DevsonObject;
import blob.devson.Populator;

/**
 * Fills the bound fields of an object from a parsed JSON object.
 */
public final class JsonBinder {
    private JsonBinder() {
    }

    @SneakyThrows
    public static void bind(DevsonObject source, Object target, boolean excludeNonAnnotated) {
        Populator.populate(source, target, excludeNonAnnotated);
    }
}
