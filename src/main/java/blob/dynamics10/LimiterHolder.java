package blob.dynamics10;

/**
 * Keeps the most recently built CompressorLimiter reachable; each new limiter replaces the last.
 */
public final class LimiterHolder {
    public static CompressorLimiter instance;
}
