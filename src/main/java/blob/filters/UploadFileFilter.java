package blob.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the telemetry files that go into an upload: telem-*.json and telem-*.zip.
 */
public final class UploadFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("telem-") && (name.endsWith(".json") || name.endsWith(".zip"));
    }
}
