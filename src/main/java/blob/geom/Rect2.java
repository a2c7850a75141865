/*
 * Mutable float rectangle stored as an origin plus a size. Containment is inclusive on every edge.
 * A negative width or height makes contains false for every point, because x <= px <= x + width
 * can no longer hold.
 */
package blob.geom;

public class Rect2 {
	public float x;
	public float y;
	public float width;
	public float height;

	public final boolean contains(float px, float py) {
		return x <= px && y <= py && x + width >= px && y + height >= py;
	}
	public final float getBottom() {
		return y + height;
	}
	public final float getRight() {
		return x + width;
	}
	public final void set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public Rect2(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect2() {
	}
}
