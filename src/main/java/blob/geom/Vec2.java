/*
 * Mutable float 2D vector; the copy constructor and set both copy x and y from another vector.
 */
package blob.geom;

public class Vec2 {
	public float x;
	public float y;

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public final void set(Vec2 other) {
		x = other.x;
		y = other.y;
	}
	public Vec2(Vec2 other) {
		set(other);
	}
}
