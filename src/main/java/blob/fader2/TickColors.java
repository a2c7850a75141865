package blob.fader2;

/**
 * The packed colours a tick fader draws with, read from its style block by applyTheme.
 */
public final class TickColors {
	public float tickDark;
	public float tickBright;
	public float touchOverlay;
	public float knobColor;
	public float knobLine;
	public float slot;
	public float minMaxBar;
}
