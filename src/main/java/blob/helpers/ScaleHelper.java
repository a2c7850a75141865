package blob.helpers;

import blob.bindings3.FieldFactory;
import blob.param.curve.TextLabel;

/**
 * Scales for effect parameters that are named only by their caption and send slot.
 */
public final class ScaleHelper {
	private ScaleHelper() {
	}

	/**
	 * A pre-delay scale for the given send: 0 to 200 ms in 1 ms steps, as the reverb's own
	 * "Rev Pre Dly" uses. The send carries no range of its own.
	 */
	public static TextLabel forParam(String caption, FieldFactory send) {
		return new TextLabel(0, 200, 1, " ms", 0, caption, 0);
	}
}
