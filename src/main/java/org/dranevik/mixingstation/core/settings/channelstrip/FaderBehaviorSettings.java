/*
 * Bound fader touch and double-tap action codes, both defaulting to 0, plus the list of selectable
 * actions.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.d5.Holder;
import blob.annotations2.FieldBinding;

public class FaderBehaviorSettings {

	public @interface Trigger {}

	public @interface Action {}

	@FieldBinding("faderTouch")
	public int touchAction = 0;

	@FieldBinding("faderDoubleTap")
	public int doubleTapAction = 0;

	/**
	 * Builds a new array on each call. Codes are listed out of numeric order (3 comes before 2),
	 * so an entry's position is not its code.
	 */
	public static Holder[] getActionOptions() {
		return new Holder[]{
				Holder.withCode(0, "None"),
				Holder.withCode(1, "CH Select"),
				Holder.withCode(3, "Open channel"),
				Holder.withCode(2, "Open peq"),
				Holder.withCode(4, "To 0dB"),
				Holder.withCode(5, "To -∞dB"),
		};
	}
}
