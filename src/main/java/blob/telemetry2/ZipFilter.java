/*
 * Accepts file names that start with "telem-" and end in ".zip"; the directory is ignored.
 */
package blob.telemetry2;

import java.io.File;
import java.io.FilenameFilter;

public final class ZipFilter implements FilenameFilter
{
  @Override public final boolean accept(File dir, String name)
  {
    return name.startsWith("telem-") && name.endsWith(".zip");
  }
}
