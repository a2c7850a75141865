package blob.upload;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the files of an archive by kind. Kind 8 picks the telemetry files to upload, as
 * UploadFileFilter lists them.
 */
public final class UploadSelector implements FilenameFilter {
    public final int kind;

    public UploadSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (kind) {
            case 8:
                return name.startsWith("telem-") && (name.endsWith(".json") || name.endsWith(".zip"));
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
