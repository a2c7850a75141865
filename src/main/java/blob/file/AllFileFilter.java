/*
 * Combines several file filters into one. The outer class accepts a file only if every filter in
 * the public list accepts it, stopping at the first rejection. The nested subclass accepts as soon
 * as any filter accepts. Callers fill the list directly, and each entry is cast to FileFilter.
 * With an empty list the outer filter accepts everything and the nested one rejects everything.
 */
package blob.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class AllFileFilter implements FileFilter {

    public final ArrayList filters = new ArrayList<>();

    @Override
    public boolean accept(File pathname) {
        ArrayList filters = this.filters;
        int count = filters.size();
        for (int i = 0; i < count; ++i) {
            if (!((FileFilter) filters.get(i)).accept(pathname)) {
                return false;
            }
        }
        return true;
    }

    public static final class AnyFileFilter extends AllFileFilter {

        @Override
        public final boolean accept(File file) {
            ArrayList filters = this.filters;
            int count = filters.size();
            for (int i = 0; i < count; ++i) {
                if (((FileFilter) filters.get(i)).accept(file)) {
                    return true;
                }
            }
            return false;
        }
    }
}
