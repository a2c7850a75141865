/*
 * Single-method callback that performs some I/O on one file and may throw IOException.
 */
package blob.file;

import java.io.File;
import java.io.IOException;

@FunctionalInterface
public interface FileAction {
    void apply(File file) throws IOException;
}
