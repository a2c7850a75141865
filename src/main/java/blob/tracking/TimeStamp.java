/*
 * Mutable holder for a single time value in milliseconds.
 */
package blob.tracking;

public final class TimeStamp
{
    public long timestampMillis;
}
