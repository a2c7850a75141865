/*
 * Accepts file names that start with "telem-" and end in ".json"; the directory is ignored.
 */
package blob.telemetry2;

import java.io.File;
import java.io.FilenameFilter;

public final class JsonFilter implements FilenameFilter
{
  @Override public final boolean accept(File dir, String name)
  {
    return name.startsWith("telem-") && name.endsWith(".json");
  }
}
