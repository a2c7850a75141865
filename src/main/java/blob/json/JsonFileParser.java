package blob.json;

import blob.devson.Devson;
import blob.devson.DevsonObject;

import java.io.File;
import java.io.IOException;

/**
 * Reads a JSON file into a DevsonObject.
 */
public final class JsonFileParser {
    public final Devson devson = new Devson();

    /**
     * A missing or unreadable file throws IOException; text that is no JSON object throws
     * JsonFormatException.
     */
    public final DevsonObject parse(File file) throws IOException, JsonFormatException {
        try {
            return devson.readFile(file);
        } catch (RuntimeException e) {
            throw new JsonFormatException(file.getName() + " is no valid JSON: " + e.getMessage());
        }
    }
}
