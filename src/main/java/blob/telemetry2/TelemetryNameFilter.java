/*
 * Archive filter that admits only entry names beginning with "telem-".
 */
package blob.telemetry2;

import blob.storage2.ArchiveBuilder;

public final class TelemetryNameFilter implements ArchiveBuilder.Filter
{
  @Override
  public final boolean accept(String name)
  {
    return name.startsWith("telem-");
  }
}
