package blob.eq3;

import blob.choices.Choices;
import blob.d5.Option;
import blob.d5.SteppedSlider;

/**
 * Offers thirteen band types instead of the base two. The name list and both slider option lists
 * are kept in the same order, so the k-th option of each slider sits beside the k-th name.
 */
public final class FullEq extends EqBandTypeBase {
	public FullEq(int bandCount) {
		super(bandCount);
	}

	@Override
	public final String[] getBandNames() {
		return new String[] { "PEQ", "SHV", "CUT", "BW6", "BW12", "BS12", "LR12", "BW18", "BW24", "BS24", "LR24",
				"BW48", "LR48" };
	}

	@Override
	public final SteppedSlider createFreqBands() {
		// Second arguments run from 0 to 12 in getBandNames order, e.g. the entry with 6 sits
		// beside "LR12"; the first arguments differ from entry to entry.
		Option[] isMultiband = { Choices.option(0, 0), Choices.option(5, 1), Choices.option(2, 2),
				Choices.option(36, 3), Choices.option(37, 4), Choices.option(33, 5), Choices.option(41, 6),
				Choices.option(38, 7), Choices.option(39, 8), Choices.option(35, 9), Choices.option(42, 10),
				Choices.option(40, 11), Choices.option(43, 12) };
		return new SteppedSlider("Type", isMultiband);
	}

	@Override
	public final SteppedSlider createQBands() {
		// Same order and second arguments as the frequency list; only the first arguments differ.
		Option[] isMultiband = { Choices.option(0, 0), Choices.option(4, 1), Choices.option(3, 2),
				Choices.option(23, 3), Choices.option(24, 4), Choices.option(20, 5), Choices.option(30, 6),
				Choices.option(25, 7), Choices.option(26, 8), Choices.option(22, 9), Choices.option(31, 10),
				Choices.option(27, 11), Choices.option(32, 12) };
		return new SteppedSlider("Type", isMultiband);
	}
}
