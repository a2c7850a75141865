/*
 * Sorts telemetry files by descending timestamp by comparing b to a; arguments that are not
 * TelemetryFile throw ClassCastException.
 */
package blob.telemetry2;

import java.util.Comparator;

import org.dranevik.mixingstation.telemetry.Telemetry;

public final class NewestFirst implements Comparator
{
  @Override public final int compare(Object a, Object b)
  {
    return Long.compare(((Telemetry.TelemetryFile)b).timestamp, ((Telemetry.TelemetryFile)a).timestamp);
  }
}
