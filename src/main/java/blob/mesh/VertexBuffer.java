package blob.mesh;

/**
 * Stand-in for the renderer's debug-shape vertex buffer (the GL renderer is not rebuilt): it
 * collects position and colour per vertex up to its capacity and draws nothing.
 */
public final class VertexBuffer {
	public final int capacity;
	public int size;
	public final float[] data;
	public float r, g, b, a;

	public VertexBuffer(int capacity) {
		this.capacity = capacity;
		this.data = new float[capacity * 6];
	}

	public void color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void vertex(float x, float y) {
		if (size >= capacity) {
			return;
		}
		int i = size * 6;
		data[i] = x;
		data[i + 1] = y;
		data[i + 2] = r;
		data[i + 3] = g;
		data[i + 4] = b;
		data[i + 5] = a;
		size++;
	}

	public void clear() {
		size = 0;
	}
}
