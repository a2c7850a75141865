/*
 * A QuadBatch that, each time the projection is set, also points the shader's u_texture sampler at
 * texture unit 0.
 */
package blob.batch;

import blob.routing24.Router;

import com.badlogic.gdx.math.Matrix4;

public class TexturedBatch extends QuadBatch {
    public TexturedBatch(Router context, int vertices, int indices) {
        super(context, vertices, indices);
    }

    @Override
    public void setProjection(Matrix4 value) {
        super.setProjection(value);
        context.context.setUniformi("u_texture", 0);
    }
}
