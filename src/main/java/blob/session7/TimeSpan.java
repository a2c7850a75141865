/*
 * Fixed pair of long start and end values, unchecked for order.
 */
package blob.session7;

public final class TimeSpan {
    public final long start;

    public final long end;

    public TimeSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
