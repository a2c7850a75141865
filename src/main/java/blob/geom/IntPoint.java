/*
 * Mutable integer x/y pair whose public fields are set at construction.
 */
package blob.geom;

public final class IntPoint {
	public int x;
	public int y;

	public IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
