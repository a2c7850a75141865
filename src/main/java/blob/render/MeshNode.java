package blob.render;

import com.badlogic.gdx.utils.Scaling;

/**
 * Viewport node that carries the scaling that fits its world size to the window, which stays
 * null until assigned.
 */
public final class MeshNode extends Viewport {
    public Scaling mesh;
}
