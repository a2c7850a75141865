package blob.base;

/**
 * These are three hooks with no arguments; the interface itself fixes no call order.
 */
public interface Lifecycle {
    public void start();
    public void stop();
    public void pause();
}
