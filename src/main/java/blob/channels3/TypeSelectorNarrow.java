/*
 * Low-cut band that always reports filter type 8, whatever its arguments, and labels itself with a
 * "Type" stepped slider of three options built from (8, 0), (10, 1) and (28, 2).
 */
package blob.channels3;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.choices.Choices;

public final class TypeSelectorNarrow extends ParametricBand.LowcutBand implements HasLabel
{
	@Override
	public final int getFilterType(int band, Band bandSet)
	{ return 8; }


	@Override
	public final Parameter2 getLabel()
	{
		Option[] options = {Choices.option(8, 0), Choices.option(10, 1), Choices.option(28, 2)};
		return new SteppedSlider(
				"Type", options );
	}
}
