/*
 * Declares getRoot as the single method implementers must provide.
 */
package blob.overlay;

public interface Releasable {
    public void getRoot();
}
