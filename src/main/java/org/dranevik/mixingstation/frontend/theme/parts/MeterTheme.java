/*
 * Holds meter colors as on and off pairs for red, yellow and green, plus a mute overlay color
 * whose field is itself deprecated.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

@Deprecated
public class MeterTheme<T>
{
	@FieldBinding("redOn") public T redOn;
	@FieldBinding("redOff") public T redOff;
	@FieldBinding("yellowOn") public T yellowOn;
	@FieldBinding("yellowOff") public T yellowOff;
	@FieldBinding("greenOn") public T greenOn;
	@FieldBinding("greenOff") public T greenOff;
	@FieldBinding("mutedOverlay") @Deprecated public T muteOverlay;

	/**
	 * The seven arguments go in order to the seven fields above, each through an unchecked cast to
	 * T.
	 */
	public MeterTheme(Color redOn, Color redOff, Color yellowOn, Color yellowOff, Color greenOn, Color greenOff, Color muteOverlay)
	{
		this.redOn = (T) redOn;
		this.redOff = (T) redOff;
		this.yellowOn = (T) yellowOn;
		this.yellowOff = (T) yellowOff;
		this.greenOn = (T) greenOn;
		this.greenOff = (T) greenOff;
		this.muteOverlay = (T) muteOverlay;
	}

}
