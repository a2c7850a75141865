package blob.clock;

public interface Clock
{
  /**
   * Callers read the current time only through this single method.
   */
  long getTimestamp();
}
