/*
 * Pairs a shader program with a factory. The factory is handed this Router when it creates a
 * vertex batch, so it can reach the shader through it.
 */
package blob.routing24;

import blob.batch.VertexBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class Router
{
    public final ShaderProgram context;
    public final Factory factory;

    public Router(final ShaderProgram context, final Factory factory) {
        this.context = context;
        this.factory = factory;
    }

	public interface Factory {
		VertexBatch create(Router context);
	}
}
