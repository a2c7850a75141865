/*
 * Extends the two-type band setup with a third type, so the band names, the frequency-slider
 * options and the Q-slider options each have three entries in the same order.
 */
package blob.eq3;

import blob.choices.Choices;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class CompactEq extends EqBandTypeBase {
	public CompactEq(int bandCount) {
		super(bandCount);
	}

	@Override
	public final String[] getBandNames() {
		return new String[] { "PEQ", "SHV", "CUT" };
	}

	@Override
	public final SteppedSlider createFreqBands() {
		// The third option's second argument, 2, lines up with "CUT", the third entry of
		// getBandNames.
		Option[] isMultiband = { Choices.option(0, 0), Choices.option(5, 1), Choices.option(2, 2) };
		return new SteppedSlider("Type", isMultiband);
	}

	@Override
	public final SteppedSlider createQBands() {
		Option[] isMultiband = { Choices.option(0, 0), Choices.option(4, 1), Choices.option(3, 2) };
		return new SteppedSlider("Type", isMultiband);
	}
}
