package blob.file;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name ends with the given suffix.
 */
public final class SuffixFileFilter implements FileFilter {

    public final String suffix;

    public SuffixFileFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public final boolean accept(File pathname) {
        // Case-sensitive match on the file name alone, not the full path; directories are tested
        // too.
        return pathname.getName().endsWith(this.suffix);
    }

}
