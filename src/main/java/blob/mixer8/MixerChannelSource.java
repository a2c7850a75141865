/*
 * Builds a list of seven mixer colors for a mode: a fixed White entry plus six colors from
 * MixerColor.fromIndex. Modes 4 and 6 give those six the codes 128 to 133, and every other mode
 * gives them 1 to 6; the first arguments and source indices are the same in both branches.
 */
package blob.mixer8;

import blob.mixer6.MixerColor;
import blob.palette.MixerPalette;

import java.util.ArrayList;

public final class MixerChannelSource extends MixerPalette {

	// Modes 4 and 6 use the color codes starting at 128.
	@Override
	public final ArrayList getItems(int mode) {
		ArrayList items = new ArrayList();
		if (mode == 4 || mode == 6) {
			items.add(new MixerColor(0, 0, "White", "mixer-white", 3, 0, false));
			// Source indices 0, 9, 4, 1, 2 and 8 are not in sequence, and both branches must list
			// them in the same order to stay matched.
			items.add(new MixerColor(1, 128, MixerColor.fromIndex(0)));
			items.add(new MixerColor(2, 129, MixerColor.fromIndex(9)));
			items.add(new MixerColor(3, 130, MixerColor.fromIndex(4)));
			items.add(new MixerColor(4, 131, MixerColor.fromIndex(1)));
			items.add(new MixerColor(5, 132, MixerColor.fromIndex(2)));
			items.add(new MixerColor(6, 133, MixerColor.fromIndex(8)));
		} else {
			items.add(new MixerColor(0, 0, "White", "mixer-white", 3, 0, false));
			items.add(new MixerColor(1, 1, MixerColor.fromIndex(0)));
			items.add(new MixerColor(2, 2, MixerColor.fromIndex(9)));
			items.add(new MixerColor(3, 3, MixerColor.fromIndex(4)));
			items.add(new MixerColor(4, 4, MixerColor.fromIndex(1)));
			items.add(new MixerColor(5, 5, MixerColor.fromIndex(2)));
			items.add(new MixerColor(6, 6, MixerColor.fromIndex(8)));

		}

		return items;
	}

	/**
	 * The constructor mode goes to MixerPalette, while getItems uses only its own argument.
	 */
	public MixerChannelSource(int mode) {
		super(mode);
	}
}
