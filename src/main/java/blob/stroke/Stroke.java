/*
 * Shared contract for quad buffers and cursors: adding four-corner quads, building plain or
 * stroked meshes, and resetting.
 */
package blob.stroke;

import blob.layer.Mesh;
import blob.layer.TextureRegion;

public interface Stroke {

    ClippedStroke.ClipPoint[] addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    Mesh toMesh(TextureRegion region);

    Mesh toStrokedMesh(TextureRegion region, float width);

    void reset();

}
