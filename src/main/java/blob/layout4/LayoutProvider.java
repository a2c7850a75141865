/*
 * Gives back the LayoutBox that lays out an object; several boxes return themselves.
 */
package blob.layout4;

public interface LayoutProvider {
    LayoutBox asLayout();
}
