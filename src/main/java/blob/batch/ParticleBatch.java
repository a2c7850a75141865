/*
 * A particle batch sized for 25000 vertices and 150000 index entries that writes 14 floats per
 * vertex: the six arguments, then all of attrA and attrB.
 */
package blob.batch;

import blob.routing24.Router;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.Mesh;

public class ParticleBatch extends VertexBatch {

    public ParticleBatch(Router context) {
        super(context, 25000, 50000, 14);

        // Each packed color takes one float, so this layout is 3 + 1 + 4 + 1 + 1 + 1 + 3 = 14
        // floats, the stride passed to super, and 150000 equals the 50000 * 3 index entries
        // allocated there.
        mesh = new Mesh(false, 25000, 150000, new VertexAttribute[] {
                new VertexAttribute(Usage.Position, 3, "a_position"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                new VertexAttribute(Usage.Generic, 4, "a_ps"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_sCol"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_saCol"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_kCol"),
                new VertexAttribute(Usage.Generic, 3, "a_valRot")});
    }

    @Override
    public void addVertex(float x, float y, float z, float u, float v, float d) {
        int offset = vertexOffset;
        vertices[offset] = x;
        vertices[offset + 1] = y;
        vertices[offset + 2] = z;
        vertices[offset + 3] = u;
        vertices[offset + 4] = v;
        vertices[offset + 5] = d;
        offset += 6;

        System.arraycopy(attrA, 0, vertices, offset, attrA.length);
        offset += attrA.length;
        System.arraycopy(attrB, 0, vertices, offset, attrB.length);
        offset += attrB.length;

        vertexOffset = offset;
    }
}
