/*
 * Describes one selectable strip colour: an option value and sort position, a label, a colour key,
 * a colour index, an offset and a bypass flag. The fromIndex factory builds the fixed palette.
 */
package blob.mixer6;

import blob.d5.Option;

public final class MixerColor extends Option {
	public final String colorKey;
	public final boolean bypassed;
	public final int sortIndex;
	public final int offset;

	public MixerColor(int optionValue, int sortIndex, MixerColor other) {
		// Copies the other colour's value field as the label, along with its colour key, colour
		// index and bypass flag. It resets the offset to 0 and takes the option value and sort
		// position from the arguments.
		this(optionValue, sortIndex, other.value, other.colorKey, other.sortIndex, 0, other.bypassed);
	}
	
	public MixerColor(int optionValue, int sortIndex, String label, String colorKey, int colorIndex, int offset, boolean bypassed) {
		super(label, optionValue, sortIndex);
		this.colorKey = colorKey;
		this.bypassed = bypassed;
		// The sortIndex field stores colorIndex. The sortIndex parameter goes only to the Option
		// superclass.
		this.sortIndex = colorIndex;
		this.offset = offset;
	}

	/**
	 * Indices 0–5 and 7–12 map to colours, with option value, sort position and colour index all
	 * equal to the index. Index 6, negative indices and values above 12 fall to the default branch
	 * and throw IndexOutOfBoundsException.
	 */
	public static MixerColor fromIndex(int index) {
		switch (index) {
		case 0:
			return new MixerColor(index, index, "Red", "mixer-red", index, 0, false);
		case 1:
			return new MixerColor(index, index, "Green", "mixer-green", index, 0, false);
		case 2:
			return new MixerColor(index, index, "Blue", "mixer-blue", index, 0, false);
		case 3:
			return new MixerColor(index, index, "White", "mixer-white", index, 0, false);
		case 4:
			return new MixerColor(index, index, "Yellow", "mixer-yellow", index, 0, false);
		case 5:
			return new MixerColor(index, index, "Black", "mixer-black", index, 0, false);
		case 7:
			return new MixerColor(index, index, "Cyan", "mixer-cyan", index, 0, false);
		case 8:
			return new MixerColor(index, index, "Purple", "mixer-purple", index, 0, false);
		case 9:
			return new MixerColor(index, index, "Orange", "mixer-orange", index, 0, false);
		case 10:
			return new MixerColor(index, index, "Magenta", "mixer-magenta", index, 0, false);
		case 11:
			return new MixerColor(index, index, "Teal", "mixer-teal", index, 0, false);
		case 12:
			return new MixerColor(index, index, "Gray", "mixer-gray", index, 0, false);
		default:
			throw new IndexOutOfBoundsException();
		}
	}
}
