package blob.render;

import blob.mesh.Mesh;

/**
 * Viewport node that carries a mesh, which stays null until assigned.
 */
public final class MeshNode extends Viewport {
    public Mesh mesh;
}
