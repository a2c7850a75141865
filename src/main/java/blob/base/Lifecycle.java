package blob.base;

/**
 * These are two hooks with no arguments; the interface itself fixes no call order.
 */
public interface Lifecycle {
    public void start();
    public void stop();
}
