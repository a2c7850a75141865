/*
 * Frame durations in nanoseconds, rounded: 16666667 at 60 Hz and 33333333 at 30 Hz.
 */
package blob.timing2;

public final class FrameTiming {
    public static final long FRAME_NANOS_60HZ = Math.round(1_000_000_000.0 / 60.0);
    public static final long FRAME_NANOS_30HZ = Math.round(1_000_000_000.0 / 30.0);
}
