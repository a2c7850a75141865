/*
 * Passes size and glow colour unchanged to the LedKnob constructor.
 */
package blob.fxpanel;

public final class SizedPanel
extends LedKnob {
	public SizedPanel(blob.screen.ActivityNavigator context, float size, int glowColor) {
		super(context, size, glowColor);
	}
}
