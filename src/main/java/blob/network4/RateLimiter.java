package blob.network4;

/**
 * Limits the rate at which data is written.
 */
public final class RateLimiter {

    /** Number of bytes after which writes are throttled. */
    public final int interval;

    // State data.
    public int count = 0;
    /**
     * Read and reset by ThrottledIo.write together with count.
     */
    public long lastTime = 0L;

    /** Period during which any activity detected will be throttled, in nanoseconds. */
    public final long period;

    /** Delay before each write, in milliseconds. */
    public final long delay;

    /**
     * @param delay delay before each write, in milliseconds
     * @param interval number of bytes after which writes are throttled
     */
    public RateLimiter(long delay, int interval) {
        this.interval = interval;
        this.delay = delay;
        // Fixed at 500,000,000 ns, which is half a second. Only delay and interval come from the
        // constructor.
        period = 500000000L;
    }
}
