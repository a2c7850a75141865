/*
 * Viewport subclass that adds one float scale field and no behaviour.
 */
package blob.render;

public final class ScaleNode extends Viewport {
    public float scale;
}
