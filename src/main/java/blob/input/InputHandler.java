package blob.input;

/**
 * Receives raw pointer events with screen coordinates and the pointer's id. Each method returns
 * true when the event was used.
 */
public abstract class InputHandler
{
	public abstract boolean onPointerDown(int x, int y, int pointerId, int pointerCount);

	public abstract boolean onPointerMove(int x, int y, int pointerId);

	public abstract boolean onPointerUp(int x, int y, int pointerId, int pointerCount);
}
