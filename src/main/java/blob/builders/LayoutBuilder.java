/*
 * Builds an Equalizer of l filters, where l is bandCount + 1, or bandCount + 2 when extended. A
 * GainCalculator wrapper gives each filter index a type, and the loop binds each ParametricBand by
 * that type. Type 3 binds a frequency and an enable. Type 2 binds both under suffixed base names.
 * Every other type is a parametric band, numbered separately by bandId so its labels run 0 to
 * bandCount - 1. Bands are set and applied once at the end.
 */
package blob.builders;

import blob.binding4.DelegatingObserver;
import blob.binding4.ScaledFloatProperty;
import blob.channel7.ChannelSettings;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.strings.StringDecoder;
import blob.binding7.Slot;

public final class LayoutBuilder extends FactoryChannel<Equalizer, ChannelSettings> {

	public final int bandCount;
	public final boolean extended;
	public final boolean compact;

	public LayoutBuilder(ChannelSettings q, int i, boolean flag, boolean layoutStyle) {
		super(q);

		bandCount = i;
		extended = flag;
		compact = layoutStyle;
	}
	
	public final Equalizer build() {
		int i = bandCount;
		// Example: bandCount 4 gives l = 6 when extended, else 5; the extra slots hold the
		// non-parametric filters.
		int l = extended ? bandCount + 2 : bandCount + 1;

		Equalizer result;
		GainCalculator lastFilterType = curves.defaultEnvelope;
		GainCalculator filterType = new ExtendedSeriesMap(lastFilterType, l, extended);
		// When both flags are set, compact wins and extended only affects l.
		filterType = compact ? new CompactSeriesMap(lastFilterType, l) : filterType;

		result = new Equalizer(filterType);

		final ChannelSettings model = factory;

		result.setEnabled(this.bindBoolean(model.params.displayText(), true));

		final ParametricBand[] eqBands = new ParametricBand[l];
		// Counts only the parametric bands, so it trails filterIndex. With a low cut at index 0, filterIndex = 1
		// gets band 0.
		int bandId = 0;

		int filterIndex;
		int filterId;
		for(filterIndex = 0; filterIndex < l; ++filterIndex) {
			ParametricBand filter = new ParametricBand(filterIndex, result);
			eqBands[filterIndex] = filter;
			filterId = filterType.getFilterType(filterIndex, null);

			if(filterId == 3) {
				filter.setFreq(this.bindFloat(model.params.footerText(), curves.widthCurve));
				filter.setEnabled(this.bindBoolean((model.params.sectionTitle()), true));
			} else if(filterId == 2) {
				filter.setFreq(this.bindFloat((model.params.baseDescription()).concat(StringDecoder.decode(-42651238148304L)), curves.getCurve("hc")));
				filter.setEnabled(this.bindBoolean((model.params.baseDescription()).concat(StringDecoder.decode(-42715662657744L)), true));
			} else {
				filter.setEnabled(this.bindBoolean(model.params.rowTitle(bandId), true));
				// Labels take the parametric number and the parametric total, not the filter
				// index.
				filter.setGain(this.bindFloat(model.params.spanLabel(bandId, i), curves.inputCurve));
				filter.setFreq(this.bindFloat(model.params.rangeLabel(bandId, i), curves.outputCurve));
				if(!compact) {
					filter.setQ(this.bindFloat(model.params.columnWidthFor(bandId, i), curves.mixCurve));

					// the outermost bands get a selectable filter type
					if(bandId == 0 || bandId == i - 1) {
						Slot<Float> typeSlot = this.bindFloat(model.params.pageCountFor(bandId, i), curves.getCurve("rbt"));
						// The type slot is set to 1.0 on every build, replacing any stored value.
						typeSlot.set(1.0F, null);
						ScaledFloatProperty pf = new ScaledFloatProperty(4, typeSlot);
						// The lowest band uses the "lbc" curve, the highest "hbc".
						filter.setType(new DelegatingObserver.TaggedDelegate<>(pf, curves.getCurve(bandId == 0 ? "lbc" : "hbc")));
					}
				}

				++bandId;
			}
		}

		result.setBands(eqBands);
		// Runs only after every band is bound and stored.
		result.applyAll(null);

		return result;
	}

	/**
	 * Fixes index 0 as type 3 and, with a tail, the last index as type 2; example l = 6: 0 gives
	 * 3, 5 gives 2, 1 to 4 ask the wrapped calculator.
	 */
	public static final class ExtendedSeriesMap extends GainCalculator.GainCalculatorWrapper {
		public final int lastIndex;
		public final boolean hasTail;

		public ExtendedSeriesMap(GainCalculator gainCalculator, int bandTotal, boolean tail) {
			super(gainCalculator);

			lastIndex = bandTotal - 1;
			hasTail = tail;
		}

		@Override
		public final int getFilterType(int bandIndex, Band band) {
			if (bandIndex == 0) {
				return 3;
			} else if (hasTail && bandIndex == lastIndex) {
				return 2;
			}

			return delegate.getFilterType(bandIndex, band);
		}
	}
	
	/**
	 * Fixes index 0 as 3, index 1 as 4 and the last index as 5; example l = 5: 2 and 3 ask the
	 * wrapped calculator. Types 4 and 5 fall to the parametric branch in build.
	 */
	public static final class CompactSeriesMap extends GainCalculator.GainCalculatorWrapper {
		
		public final int lastIndex;

		public CompactSeriesMap(GainCalculator gainCalculator, int bandTotal) {
			super(gainCalculator);
			this.lastIndex = bandTotal - 1;
		}

		@Override
		public final int getFilterType(int bandIndex, Band band) {
			if (bandIndex == 0) {
				return 3;
			} else if (bandIndex == 1) {
				return 4;
			} else {
				if (bandIndex == this.lastIndex) {
					return 5;
				}
			}
			
			return this.delegate.getFilterType(bandIndex, band);
		}
	}
}
