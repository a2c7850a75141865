/*
 * Turns two-finger touch input into incremental pinch scales. onPointerDown fills two pointer
 * slots and records the starting distance once both are held. onPointerMove updates the matching
 * slot and reports the ratio of the new distance to the previous one, together with the midpoint.
 * onPointerUp frees a slot, moves a remaining second pointer into the first slot and ends the
 * gesture.
 */
package blob.gesture;

import blob.geom.Vec2;
import blob.input.InputHandler;
import android.graphics.PointF;

/**
 * Tracks the first two touch pointers and reports pinch scaling to a
 * {@link GestureListener}. Further pointers are ignored until one of the
 * tracked pointers lifts.
 */
public final class TouchGestureTracker extends InputHandler
{
	public interface GestureListener
	{
		void onGestureChanged();
		void onGestureEnd();

		/**
		 * Called on pointer movement while both pointers are tracked.
		 */
		boolean onGestureScale(final Vec2 worldCentre, float relativeScale);
	}

	public final GestureListener listener;

	public final PointF firstPoint = new PointF();
	public final PointF secondPoint = new PointF();
	public final PointF firstOrigin = new PointF();
	public final PointF secondOrigin = new PointF();
	public final Vec2 midpoint = new Vec2(0f, 0f);

	/**
	 * Distance between the pointers at the last reported scale, so each scale passed on is
	 * relative to the previous move rather than to the start of the gesture.
	 */
	public float lastDistance;
	public boolean active;

	/**
	 * -1 marks an empty slot.
	 */
	public int firstPointerId = -1;
	public int secondPointerId = -1;

	public TouchGestureTracker(final GestureListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean onPointerDown(final int x, final int y, final int pointerId, final int pointerCount)
	{
		if (firstPointerId == -1)
		{
			firstPointerId = pointerId;
			firstPoint.x = x;
			firstPoint.y = y;
			// If a second pointer is already held, taking the first slot starts a gesture from
			// both current positions.
			if (secondPointerId != -1)
			{
				active = true;
				firstOrigin.x = firstPoint.x;
				firstOrigin.y = firstPoint.y;
				secondOrigin.x = secondPoint.x;
				secondOrigin.y = secondPoint.y;
			}
			else
				active = false;
		}
		else if (secondPointerId == -1)
		{
			secondPointerId = pointerId;
			secondPoint.x = x;
			secondPoint.y = y;
			active = true;
			firstOrigin.x = firstPoint.x;
			firstOrigin.y = firstPoint.y;
			secondOrigin.x = secondPoint.x;
			secondOrigin.y = secondPoint.y;
		}
		else
			return true;

		if (active)
		{
			final float dx = secondOrigin.x - firstOrigin.x;
			final float dy = secondOrigin.y - firstOrigin.y;
			// The origins equal the current points here, so this is the starting span; for
			// example, pointers at (0,0) and (30,40) give 50.
			lastDistance = (float) Math.sqrt(dy * dy + dx * dx);
			if (listener != null)
				listener.onGestureChanged();
		}

		return true;
	}

	@Override
	public boolean onPointerMove(final int x, final int y, final int pointerId)
	{
		if (pointerId == firstPointerId)
		{
			firstPoint.x = x;
			firstPoint.y = y;
		}
		else if (pointerId == secondPointerId)
		{
			secondPoint.x = x;
			secondPoint.y = y;
		}
		else
			return false;

		if (!active || listener == null)
			return false;

		final float dx = secondPoint.x - firstPoint.x;
		final float dy = secondPoint.y - firstPoint.y;
		final float distance = (float) Math.sqrt(dy * dy + dx * dx);
		// Coincident pointers give no scale and leave lastDistance unchanged.
		if (distance == 0f)
			return false;

		// Example: lastDistance 50 and a new distance of 75 give 1.5, and the next move then
		// compares against 75. A zero lastDistance yields infinity, which is skipped below.
		final float relativeScale = distance / lastDistance;
		if (Float.isInfinite(relativeScale))
			return false;

		// midpoint is one reused Vec2, so a listener that keeps it sees it change on the next
		// move.
		midpoint.x = 0.5f * (firstPoint.x + secondPoint.x);
		midpoint.y = 0.5f * (firstPoint.y + secondPoint.y);
		final boolean changed = listener.onGestureScale(midpoint, relativeScale);
		lastDistance = distance;
		return changed;
	}

	@Override
	public boolean onPointerUp(final int x, final int y, final int pointerId, final int pointerCount)
	{
		if (pointerId == firstPointerId)
		{
			if (secondPointerId == -1)
				firstPointerId = -1;
			else
			{
				// the remaining pointer becomes the first one
				firstPointerId = secondPointerId;
				// The lifted slot takes the surviving pointer's id and position, leaving the
				// second slot free for a new finger.
				firstPoint.x = secondPoint.x;
				firstPoint.y = secondPoint.y;
				secondPointerId = -1;
			}
		}
		else if (pointerId == secondPointerId)
		{
			secondPointerId = -1;
		}
		else
			return false;

		// Lifting either tracked pointer ends an active gesture exactly once, because active is
		// cleared before the callback.
		if (active)
		{
			active = false;
			listener.onGestureEnd();
		}

		return false;
	}
}
