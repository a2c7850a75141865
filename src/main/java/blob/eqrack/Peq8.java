/*
 * Exposes the parametric Equalizer that EqRack built for each of its two channels as pages. reset
 * reuses the channels' Peq8Band objects rather than creating new ones, so edits act on the slots
 * EqRack registered. Peq8Band overrides the gain and processing hooks for band indexes 8 to 12.
 */
package blob.eqrack;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.pitch.EffectModule;
import blob.model.TypedContainer;
import blob.rack3.ParamKeys;
import blob.response.FilterResponse;

import java.util.Arrays;

/**
 * Effect module exposing the parametric {@link Equalizer} of each {@link EqRack} channel.
 */
public final class Peq8 extends EffectModule<EqRack> {

	public Peq8(EqRack module) {
		super(module, 1);
	}

	@Override
	public final boolean isRoutable() {
		return true;
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.EQ;
	}

	@Override
	public final void reset() {
		var target = new TypedContainer<>(ParamItem.class);

		// bands has length 2, matching channels3, so the pages are named A and B.
		for (int i = 0; i < bands.length; i++) {
			var channel = module.channels3[i];
			var band = channel.settings;
			band.getModel().name = String.valueOf((char) ('A' + i));
			bands[i] = band;
			target.addContainerChild(band, false);
		}

		addNamed(target, ParamKeys.PAGES);
	}

	@Override
	public final String getName() {
		return "8 Band PEQ";
	}

	public final Peq8Band[] bands = new Peq8Band[2];

	public static final class Peq8Band extends Equalizer implements ParamItem {

		public Peq8Band(GainCalculator handler) {
			super(handler);
		}

		/**
		 * Bands 8 to 12 report -20 for every curve and all other bands report 0; the curve
		 * argument is ignored.
		 */
		@Override
		public final float gainAt(int curve, int bandIndex) {
			return bandIndex >= 8 && bandIndex <= 12 ?
								 -20 :
								 0;
		}

		@Override
		public final boolean shouldProcess(
			FilterResponse response, float[] result, Band bandInfo, int channel, boolean bypass
		) {
			// The range check uses the channel argument as the band index.
			final var bandIndex = channel;
			// a disabled band from 8 to 12 gives a flat response
			if (bandIndex >= 8 && bandIndex <= 12) {
				final var enabled = bandInfo.getEnabled();
				if (!enabled.get()) {
					Arrays.fill(result, 0);
					return false;
				}
			}
			// Enabled bands in the range, and every band outside 8 to 12, fall through to the
			// wrapped handler.
			return handler.shouldProcess(response, result, bandInfo, channel, bypass);
		}
	}
}
