/*
 * Delay effect: reset binds five of the slot's seven properties, which are tap time plus time,
 * note division, feedback percent and lowcut. The division slider maps stored values to eleven
 * note-length options through its ratios table.
 */
package blob.fx4;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.numeric.NumericSearch;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class DelayEffect extends EffectBase {

	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public final void reset() {
		MixerFxRack.EffectSlot o = module;
		// Tap time sits on params3[6], the property MixerFxRack names with the ".bpm" suffix
		// instead of a ".par" number.
		bindValue("t",
			o.params3[6].bindInfo(new DelayTapParam(50f, 2000f, 1, 0, " ms"))
		);
		bindValue("pDly",
			o.params3[0].bindInfo(new DelayTimeParam(100f, 10f, "Time", " ms", 0)
		));
		bindValue("div",
			o.params3[1].bindInfo(new DelayDivisionParam()
		));
		bindValue("fbk",
			o.params3[2].createParam("Feedback", 0f, 100f, 1, false, " %", 0, 0.5f
		));
		bindValue("lc",
			o.params3[3].bindInfo(new blob.an.FreqParam()
		));
	}

	@Override
	public final String getName() {
		return "Delay";
	}

	public DelayEffect(EffectModule module) {
		super(module);
	}

	public static final class DelayDivisionParam extends SteppedSlider {
		/**
		 * Parallel to the options: entry n is the fraction option n names, so ratios[4] is 0.25
		 * for "1/4".
		 */
		public final float[] ratios = {
			1f/32f, 1f/16f, 1f/8f, 1f/6f, 1f/4f, 1f/3f, 1f/2f, 2f/3f, 3f/4f, 1f/1f, 2f/1f
		};
		public DelayDivisionParam() {
			super("Div", new Option[] {
				new Option("1/32" , 0, Integer.MIN_VALUE),
				new Option("1/16" , 1, Integer.MIN_VALUE),
				new Option("1/8"  , 2, Integer.MIN_VALUE),
				new Option("1/6"  , 3, Integer.MIN_VALUE),
				new Option("1/4"  , 4, Integer.MIN_VALUE),
				new Option("1/3"  , 5, Integer.MIN_VALUE),
				new Option("1/2"  , 6, Integer.MIN_VALUE),
				new Option("2/3"  , 7, Integer.MIN_VALUE),
				new Option("3/4"  , 8, Integer.MIN_VALUE),
				new Option("1/1"  , 9, Integer.MIN_VALUE),
				new Option("2/1"  , 10, Integer.MIN_VALUE)
			});
		}
		@Override
		public final float toNormalized(float value) {
			// Looks up the ratio index for twice the stored value and divides by scale, undoing
			// fromNormalized; a stored 0.125 becomes 0.25, index 4.
			return NumericSearch.nearestIndex(value * 2, ratios) / scale;
		}
		@Override
		public final float fromNormalized(float value) {
			// Rounds back to an index and halves that ratio, so stored values are half the listed
			// fractions: index 9 ("1/1") gives 0.5.
			int index = Math.round(value * scale);
			return ratios[index] / 2;
		}
	}
}
