/*
 * Fixed label tables for choice parameters: channel mode, off/on, three bands, ratio strings, and
 * note values with X-suffixed variants.
 */
package blob.ak;

public final class ChoiceLabels {
	public static final String[] channelModeLabels = new String[] { "Mono", "Stereo" }, offOnLabels = new String[] { "Off", "On" },
			bandLabels = new String[] { "LO", "MID", "HI" }, ratios = new String[] { "1/4", "3/8", "1/2", "2/3", "1", "4/3", "3/2", "2", "3" },
			noteValues = new String[] { "1/4", "1/3", "3/8", "1/2", "2/3", "3/4", "1", "1/4X", "1/3X", "3/8X", "1/2X", "2/3X", "3/4X", "1X" };
}
