/*
 * Axis-aligned float box stored as four edges. The inclusive point test only matches when top <=
 * bottom and left <= right. The segment test checks the edges in a fixed order and returns the
 * first hit.
 */
package blob.geom;

import blob.format.SerialHelper;

public final class FloatBounds {
	public float left;
	public float top;
	public float right;
	public float bottom;

	/**
	 * Adds each edge on its own, so the box can be grown or shifted by per-edge offsets. For
	 * example, (0,0,10,10) plus (-1,-1,1,1) gives (-1,-1,11,11).
	 */
	public final void add(FloatBounds other) {
		top += other.top;
		bottom += other.bottom;
		left += other.left;
		right += other.right;
	}
	public final boolean contains(float x, float y) {
		return x >= left && y >= top && x <= right && y <= bottom;
	}
	// Tests the segment against the top, bottom, left and right edges in turn.
	public final Vec2 intersectRay(float x1, float y1, float x2, float y2) {
		// The same result vector is handed to all four edge tests. The method returns null when
		// none of them reports a hit.
		Vec2 result = new Vec2(0.0F, 0.0F);
		Vec2 topHit = SerialHelper.segmentIntersection(left, top, right, top, x1, y1, x2, y2, result);
		if(topHit != null) return topHit;
		Vec2 bottomHit = SerialHelper.segmentIntersection(left, bottom, right, bottom, x1, y1, x2, y2, result);
		if(bottomHit != null) return bottomHit;
		Vec2 leftHit = SerialHelper.segmentIntersection(left, top, left, bottom, x1, y1, x2, y2, result);
		if(leftHit != null) return leftHit;
		Vec2 rightHit = SerialHelper.segmentIntersection(right, top, right, bottom, x1, y1, x2, y2, result);
		if(rightHit != null) return rightHit;
		return null;
	}
	public FloatBounds(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public FloatBounds() {
	}
}
