package blob.geom;

/**
 * Rectangle in whole pixels with public fields that callers update in place.
 */
public final class IntRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public IntRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
