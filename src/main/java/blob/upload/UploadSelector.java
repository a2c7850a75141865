package blob.upload;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the telemetry files that go into an upload: the telem-*.json event files and the
 * telem-*.zip overflow archives. Other files in the folder, such as upload.zip itself, stay out.
 */
public final class UploadSelector implements FilenameFilter {
    public final int kind;

    public UploadSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("telem-") && (name.endsWith(".json") || name.endsWith(".zip"));
    }
}
