package blob.mesh;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the renderer's debug-shape renderer (the GL renderer is not rebuilt). It keeps the
 * shape type, colour and matrices that the stage's debug outlines use; end() drops the collected
 * vertices instead of drawing them. shapeType 0 means begin was not called, 2 lines, 3 filled.
 */
public final class ShapeRenderer {
	public final VertexBuffer vertices = new VertexBuffer(5000);
	public final Color color = new Color(1, 1, 1, 1);
	public final Matrix4 projectionMatrix = new Matrix4();
	public final Matrix4 transform = new Matrix4();
	public final Matrix4 combined = new Matrix4();
	public boolean matrixDirty;
	public boolean autoShapeType;
	public int shapeType;

	public void begin(int shapeType) {
		if (matrixDirty) {
			combined.set(projectionMatrix).mul(transform);
			matrixDirty = false;
		}
		this.shapeType = shapeType;
	}

	/** Called before each shape; the stand-in needs nothing here. */
	public void prepare() {
	}

	public void end() {
		vertices.clear();
		shapeType = 0;
	}
}
