/*
 * Holds a name and its crash reporter; the volatile ready flag makes a write from one thread
 * visible to other threads.
 */
package blob.telemetry2;

import blob.crash.CrashReporter;

public final class PendingFile
{
  public final String name;
  public final CrashReporter source;
  public volatile boolean ready;

  public PendingFile(CrashReporter source, String containerName)
  {
    this.source = source;
    this.name = containerName;
  }
}
