package blob.clock;

public interface Clock
{
  /** Wall-clock time in milliseconds. */
  Clock DEFAULT = System::currentTimeMillis;

  /**
   * Callers read the current time only through this single method.
   */
  long getTimestamp();
}
