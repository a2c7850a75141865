package blob.network4;

import blob.net3.TcpTransport;

/**
 * Transport that limits the rate at which data is written.
 */
public final class ThrottledIo extends TcpTransport {

    /** The limiting algorithm. Time per-frame, and bandwidth thresholds. */
    public final RateLimiter limiter;

    public ThrottledIo(int maxFrameSize, RateLimiter lim) {
    	super(maxFrameSize);
        limiter = lim;
    }

    @Override
    public final boolean onItem(byte[] data) {
        // Throttle the chunking a bit.
        try {
            // Once the count passes interval, the write sleeps 500 ms if the last reset was under
            // period (0.5 s) ago, then the count restarts. With interval 1000, the write that
            // brings the count to 1200 triggers this.
            if ((limiter.count += data.length) > limiter.interval) {
                long now = System.nanoTime();
                if (limiter.lastTime + limiter.period > now) {
                    Thread.sleep(500L);
                }
                limiter.lastTime = now;
                limiter.count = 0;
            }
            // This delay applies to every write, throttled or not.
            long delay = limiter.delay;
            if (delay > 0L) {
                Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // An interrupt only cuts a sleep short. The write still goes through.
        return super.onItem(data);
    }

}
