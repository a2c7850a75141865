/*
 * File filter that rejects one path, such as the nested backup folder when restored files are
 * moved.
 */
package blob.backup;

import java.io.File;
import java.io.FileFilter;

public final class ExcludeFileFilter implements FileFilter {
    public final File excluded;

    public ExcludeFileFilter(File toExclude) {
        excluded = toExclude;
    }

    @Override
    public boolean accept(File pathname) {
        // File.equals compares abstract pathnames, so a relative and an absolute path to the same
        // file do not match.
        return !pathname.equals(excluded);
    }
}
