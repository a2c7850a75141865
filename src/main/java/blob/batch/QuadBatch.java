/*
 * A batch of six-float vertices, exactly the six addVertex arguments, for a mesh with position,
 * packed color and texture coordinates; attrA and attrB are not written.
 */
package blob.batch;

import blob.routing24.Router;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.Mesh;

public class QuadBatch extends VertexBatch {

    public QuadBatch(Router context, int vertices, int indices) {
        super(context, vertices, indices, 6);
        // The packed color takes one float, giving 3 + 1 + 2 = 6 floats, the stride passed to
        // super; indices * 3 matches the length of the index array.
        mesh = new Mesh(false,
                vertices, indices * 3,
                new VertexAttribute[] {
                        new VertexAttribute(Usage.Position, 3, "a_position"),
                        new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                        new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0")
                }
        );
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

        vertexOffset = offset + 6;
    }
}
