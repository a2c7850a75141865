/*
 * A batch that takes vertices and discards them; EMPTY has zero capacity, so hasRoom(0, 0) is true
 * and any positive request is false.
 */
package blob.batch;

import blob.routing24.Router;

public final class NullBatch extends VertexBatch {

    public static final NullBatch EMPTY = new NullBatch(null, 0, 0, 0);

    public NullBatch(Router context, int vertices, int indices, int floatsPerVertex) {
        super(context, vertices, indices, floatsPerVertex);
    }

    @Override
    public void addVertex(float x, float y, float z, float u, float v, float d) {
        // do nothing
    }
}
