/*
 * Wires a selectable helper band into an equaliser section. When the integer selection changes,
 * the host's band list is replaced by the two fixed cut bands plus one or two tool bands, and the
 * host is refreshed. All tools share BaseTool, which binds their enable and type slots from the
 * outer EqTool and returns neutral values for most band and gain queries. TiltTool and ShelfTool
 * write gain-dependent curves at 150 Hz and 3500 Hz into a response array, while FilterTool only
 * reports its frequency position. The outer fields must be assigned before a selection arrives,
 * because the tool constructors read them.
 */
package blob.eq3;

import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.DefaultBandHandler.BandProvider;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand.HighcutBand;
import blob.bindings3.FieldFactory;
import blob.bindings3.IndexedChoice;
import blob.layer.Log2;
import blob.model.DataModelNode;
import blob.response.FilterResponse;
import blob.binding4.PropertyFactory;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class EqTool extends DataModelNode implements Callback<Integer> {

	public final PreFilterSection host;

	/**
	 * Source of ranged parameters for the tools: index 0 feeds tilt, low-shelf gain and frequency,
	 * and index 1 feeds high-shelf gain and Q, so a tool needing index 1 requires at least two
	 * entries.
	 */
	public FieldFactory[] filters;

	/**
	 * Bound as the type slot of every tool built by BaseTool.
	 */
	public IndexedChoice filterParams;

	/**
	 * Bound as the enabled slot of tools built with bypassEnabled true, and read directly by
	 * ShelfTool.
	 */
	public Slot<Boolean> bypass;

	/**
	 * Kept as the first band of every list set on the host.
	 */
	public blob.equalizer3.ParametricBand.LowcutBand tiltTarget;

	/**
	 * Kept as the second band of every list set on the host.
	 */
	public HighcutBand gainTarget;

	public EqTool(PreFilterSection host) {
		this.host = host;
	}

	@Override
	public final void onValueChanged(Integer selection, Object ctx) {
		PreFilterSection hostRef = host;
		if (selection == 0) {
			hostRef.setFilters(new Band[]{
					tiltTarget,
					gainTarget,
					new TiltTool(this, 2)
			});
			hostRef.refresh();
		} else if (selection == 1) {
			hostRef.setFilters(new Band[]{
					tiltTarget,
					gainTarget,
					new ShelfTool(this, 2, false),
					new ShelfTool(this, 3, true)
			});
			hostRef.refresh();
		} else if (selection == 2) {
			hostRef.setFilters(new Band[]{
					tiltTarget,
					gainTarget,
					new FilterTool(this, false)
			});
			hostRef.refresh();
		} else if (selection == 3) {
			hostRef.setFilters(new Band[]{
					tiltTarget,
					gainTarget,
					new FilterTool(this, true)
			});
			hostRef.refresh();
		}
	}

	/**
	 * Common base for the tool bands: each tool is its own only band and its own gain calculator,
	 * and most queries return fixed neutral values.
	 */
	public abstract static class BaseTool extends DataModelNode implements Band, BandProvider, GainCalculator {

		public final int index;

		/**
		 * Enable binding is optional, but the type is always bound to outer.filterParams, so that
		 * field must be set first.
		 */
		public BaseTool(EqTool outer, int index, boolean bypassEnabled) {
			this.index = index;
			if (bypassEnabled) {
				Log2.bindEnabled(this, outer.bypass);
			}
			Log2.bindType(this, outer.filterParams);
		}

		@Override
		public final float gainAt(int index, int freq) {
			return 0.0F;
		}

		@Override
		public final Band[] getBands2() {
			return new Band[]{this};
		}

		@Override
		public final float bandGainAt(int index, Band band, int sr, float freq) {
			return 1.0F;
		}

		@Override
		public final Slot<Boolean> getEnabled() {
			return getSlot(ParamKeys.ON);
		}

		@Override
		public final Slot<Float> getFreq() {
			return getSlot(ParamKeys.FREQ);
		}

		@Override
		public final GainCalculator getGainCalc() {
			return this;
		}

		@Override
		public final int getIndex() {
			return index;
		}

		@Override
		public final String getName() {
			return "Tool";
		}

		@Override
		public final Slot<Float> getGain() {
			return getSlot(ParamKeys.GAIN);
		}

		@Override
		public final int getFilterType(int index, Band src) {
			return 0;
		}

		@Override
		public final float gainAtIndex(int freq) {
			return 0.0F;
		}

		@Override
		public final Slot<Integer> getType() {
			return getSlot(ParamKeys.TYPE);
		}

		@Override
		public final String getShortName() {
			return "TL";
		}

		@Override
		public final Slot<Float> getQ() {
			return getSlot(ParamKeys.Q);
		}

		@Override
		public final void apply(Object param) {
		}

		@Override
		public final void setEnabled(Slot<Boolean> s) {
			Log2.bindEnabled(this, s);
		}

		@Override
		public final void setType(Slot<Integer> s) {
			Log2.bindType(this, s);
		}

		@Override
		public final void applyBand(Band band, int index, Object target) {
		}

		@Override
		public float getDrawnGain(CurveContext curves, Band band, int value) {
			Slot<Float> gainSlot = band.getGain();
			Parameter2 param = gainSlot.getParameter();
			float added = EffectModelAdapter.convertValue(gainSlot.get(), param);
			return 1.0F - curves.getGainScale().normalize(added);
		}
	}

	public static final class TiltTool extends BaseTool {

		public TiltTool(EqTool host, int index) {
			super(host, index, true);
			// Tilt gain spans -6 dB to +6 dB and is built from filters[0].
			Log2.bindGain(this, host.filters[0].createRangedParam("Tilt", -6.0F, 6.0F, 0.25F, false, " dB", 2, 0.5F, 0));
		}

		@Override
		public final float getResponse(CurveContext curves, Band band, int value) {
			return 0.0F;
		}

		@Override
		public final boolean shouldProcess(FilterResponse response, float[] values, Band band, int index, boolean flag) {
			Slot<Float> gainSlot = band.getGain();
			Parameter2 param = gainSlot.getParameter();
			float gainDb = EffectModelAdapter.convertValue(gainSlot.get(), param);
			// sum of the 150 Hz response at +gain and the 3500 Hz response at -gain
			float[] shelfNegated = new float[values.length];
			response.computeRlcResponseAlt(150.0F, gainDb, 0.6F, shelfNegated);
			response.computeRlcResponse(3500.0F, -gainDb, 0.6F, values);
			for (int i = 0; i < shelfNegated.length; i++) {
				values[i] += shelfNegated[i];
			}
			Slot enabled = getSlot(ParamKeys.ON);
			return enabled == null || (Boolean) enabled.get();
		}
	}

	public static final class ShelfTool extends BaseTool {

		/**
		 * Selects the 3500 Hz curve when true and the 150 Hz curve when false; getResponse also
		 * returns 1 or 0 from it.
		 */
		public final boolean high;

		/**
		 * Holds the outer bypass slot for both shelves, even the high one whose node enable is not
		 * bound to it.
		 */
		public final Slot<Boolean> enabled;

		/**
		 * Passing !highShelf binds only the low shelf's enable through BaseTool. The gain comes
		 * from filters[1] for the high shelf and filters[0] for the low one, labelled by a
		 * PercentScale spanning 0 to 11 dB.
		 */
		public ShelfTool(EqTool host, int index, boolean highShelf) {
			super(host, index, !highShelf);
			enabled = host.bypass;
			high = highShelf;
			PercentScale labeler = new PercentScale(0.0F, 11.0F, 0.25F, " dB", 2, "Gain", 0.5F);
			Log2.bindGain(this, new PropertyFactory.FloatValueBinding(host.filters[highShelf ? 1 : 0], labeler));
		}

		@Override
		public final float getResponse(CurveContext curves, Band band, int value) {
			return high ? 1.0F : 0.0F;
		}

		@Override
		public final boolean shouldProcess(FilterResponse response, float[] values, Band band, int index, boolean flag) {
			Slot<Float> gainSlot = band.getGain();
			Parameter2 param = gainSlot.getParameter();
			float gainDb = EffectModelAdapter.convertValue(gainSlot.get(), param);
			if (!high) {
				response.computeRlcResponseAlt(150.0F, gainDb, 0.6F, values);
			} else {
				response.computeRlcResponse(3500.0F, gainDb, 0.6F, values);
			}
			return enabled.get();
		}
	}

	public static final class FilterTool extends BaseTool {

		/**
		 * Always uses index 2, matching the slot after the two fixed cut bands. Frequency spans
		 * 100 Hz to 10000 Hz from filters[0]; Q (0.5 to 5) from filters[1] is bound only for the
		 * highpass variant.
		 */
		public FilterTool(EqTool host, boolean highpass) {
			super(host, 2, true);
			Log2.bindFreq(this, host.filters[0].createRangedParam("Freq", 100.0F, 10000.0F, 200.0F, true, " Hz", 0, 0.5F, 0));
			if (highpass) {
				Log2.bindQ(this, host.filters[1].createRangedParam("Q", 0.5F, 5.0F, 50.0F, true, "", 1, 0.5F, 0));
			}
		}

		@Override
		public final float getDrawnGain(CurveContext curves, Band band, int index) {
			return 0.0F;
		}

		@Override
		public final boolean shouldProcess(FilterResponse response, float[] values, Band band, int index, boolean flag) {
			return getSlot(ParamKeys.ON).get();
		}

		@Override
		public final float getResponse(CurveContext curves, Band band, int value) {
			Slot<Float> freqSlot = band.getFreq();
			Parameter2 param = freqSlot.getParameter();
			float freq = EffectModelAdapter.convertValue(freqSlot.get(), param);
			return curves.getFreqScale().normalize(freq);
		}
	}
}
