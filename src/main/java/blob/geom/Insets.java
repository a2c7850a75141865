package blob.geom;

/**
 * Space kept free inside each edge of a box.
 */
public final class Insets {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Insets(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Shrinks the rectangle by these insets. For example, x 10, width 100 and left and right 5
	 * give x 15, width 90.
	 */
	public final void applyTo(Rect2 box) {
		box.set(box.x + left, box.y + top, box.width - left - right, box.height - top - bottom);
	}
}
