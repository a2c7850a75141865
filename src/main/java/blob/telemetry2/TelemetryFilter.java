/*
 * Accepts any file name with the "telem-" prefix, whatever its extension or directory.
 */
package blob.telemetry2;

import java.io.File;
import java.io.FilenameFilter;

public final class TelemetryFilter implements FilenameFilter
{
  @Override
  public final boolean accept(File f, String name)
  {
    return name.startsWith("telem-");
  }
}
