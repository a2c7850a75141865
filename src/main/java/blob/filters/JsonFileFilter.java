package blob.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the telemetry files named telem-<time>-<count>.json.
 */
public final class JsonFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("telem-") && name.endsWith(".json");
    }
}
