/*
 * Declares start and stop operations for implementers to provide.
 */
package blob.nodes3;

public interface Lifecycle {

    void start();

    void stop();
}
