/*
 * Appends one 12-float vertex: the six arguments, all four floats of attrA, then the first two of
 * attrB.
 */
package blob.batch;

import blob.routing24.Router;

public final class ShortBatch extends VertexBatch {
    public ShortBatch(Router context, int vertices, int indices, int floatsPerVertex) {
        super(context, vertices, indices, floatsPerVertex);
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

        System.arraycopy(attrA, 0, vertices, offset, 4);
        offset += 4;
        // Two floats of attrB make the stride 6 + 4 + 2 = 12, which addIndices assumes through
        // floatsPerVertex.
        System.arraycopy(attrB, 0, vertices, offset, 2);
        offset += 2;

        vertexOffset = offset;
    }
}
