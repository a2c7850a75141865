package blob.select;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;

/**
 * Picks files by name from a map, by kind. Kind 12 picks the files whose names are keys of the map.
 */
public final class MappedFileSelector implements FilenameFilter {
    public final int kind;
    public final Map files;

    public MappedFileSelector(int kind, Map files) {
        this.kind = kind;
        this.files = files;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (kind) {
            case 12:
                return files.containsKey(name);
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
