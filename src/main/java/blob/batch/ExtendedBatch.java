/*
 * Appends one vertex of 14 floats: the six arguments, then the whole of attrA and attrB at four
 * floats each, and moves vertexOffset past them.
 */
package blob.batch;

import blob.routing24.Router;

public final class ExtendedBatch extends VertexBatch {

    public ExtendedBatch(Router context, int vertices, int indices, int floatsPerVertex) {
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

        System.arraycopy(attrA, 0, vertices, offset, attrA.length);
        offset += attrA.length;
        // addIndices divides vertexOffset by floatsPerVertex to get a vertex number, so this
        // 14-float stride has to match the constructor's value.
        System.arraycopy(attrB, 0, vertices, offset, attrB.length);
        offset += attrB.length;

        vertexOffset = offset;
    }
}
