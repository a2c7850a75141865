/*
 * Builds a channel's pre-filter tool from preferences under "<prefix>.flt.". It creates a bypass
 * flag, a low-cut and a high-cut band, a model choice and two numbered float slots. Slope choices
 * are added only when the strip reports hasEntry(20). At the end the tool listens to its model
 * choice and is given the current value, so it starts in step with the stored setting.
 */
package blob.eq3;

import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand.HighcutBand;
import blob.equalizer3.ParametricBand.LowcutBand;
import blob.bindings3.FieldFactory;
import blob.bindings3.IndexedChoice;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.PreFilterSection;
import blob.strips4.ChannelStrip;
import blob.text.Strings;

public final class FilterSection extends FactoryChannel<EqTool, ChannelStrip<?>> {
	public final PreFilterSection preFilter;
	public boolean built;

	public FilterSection(final ChannelStrip channel, final PreFilterSection filterSection) {
		super(channel);
		this.preFilter = filterSection;
	}

	/**
	 * Low-cut band that reports 19 for every band index and band.
	 */
	public static final class LcFilterType extends LowcutBand {
		@Override
		public final int getFilterType(final int bandIndex, final Band band) {
			return 19;
		}
	}

	public final void buildFilter() {
		final EqTool aTool = new EqTool(this.preFilter);
		if (this.built) {
			return;
		}
		// The factory must be a blob.channel12.ChannelStrip, or this cast throws
		// ClassCastException.
		final blob.channel12.ChannelStrip sourcePrefs = (blob.channel12.ChannelStrip) this.factory;
		// Keys are built by plain concatenation, e.g. prefix "p" gives "p.flt.lcf" for the low-cut
		// frequency and "p.flt.tf" for bypass.
		final String subKey = sourcePrefs.names.prefix().concat(".flt.");
		aTool.bypass = this.boolParam(subKey.concat("tf"), false);
		final LcFilterType lowCutBand = new LcFilterType();
		lowCutBand.setEnabled(this.boolParam(subKey.concat("lc"), false));
		lowCutBand.setFreq(this.floatParam(subKey.concat("lcf"), this.curves.widthCurve));
		// The low-cut slope offers four steps and the high-cut slope only two; both default to
		// "6".
		if (sourcePrefs.hasEntry(20)) {
			lowCutBand.setType(new IndexedChoice(this.stringParam(subKey.concat("lcs"), "6"),
					new String[] { "6", "12", "18", "24" }, this.curves.getCurve("pLc")));
		}
		aTool.tiltTarget = lowCutBand;
		final HighcutBand highCutBand = new HighcutBand();
		highCutBand.setEnabled(this.boolParam(subKey.concat("hc"), false));
		highCutBand.setFreq(this.floatParam(subKey.concat("hcf"), this.curves.getCurve("PhcF")));
		if (sourcePrefs.hasEntry(20)) {
			highCutBand.setType(new IndexedChoice(this.stringParam(subKey.concat("hcs"), "6"),
					new String[] { "6", "12" }, this.curves.getCurve("pHc")));
		}
		aTool.gainTarget = highCutBand;
		// The stored model name defaults to "TILT" and must be one of the four listed names.
		aTool.filterParams = new IndexedChoice(this.stringParam(subKey.concat("mdl"), "TILT"),
				new String[] { "TILT", "MAX", "AP1", "AP2" }, new EffectModelAdapter(11));
		final FieldFactory[] slots = new FieldFactory[2];
		// Each slot key is subKey plus a 1-based index, so the two slots are "<subKey>1" and
		// "<subKey>2", both defaulting to 0.0 and put into the registry.
		for (int i = 0; i < slots.length; ++i) {
			final StringBuilder sb = Strings.builderOf(subKey);
			final int index = i + 1;
			final FieldFactory slot = new FieldFactory(this.registry, sb.append(index).toString(), 0.0f);
			this.registry.put(slot);
			slots[i] = slot;
		}
		aTool.filters = slots;
		// Adding the listener first means later changes are not missed, and the direct call
		// applies the current model straight away, with null as the second argument.
		aTool.filterParams.addListener(aTool);
		aTool.onValueChanged(aTool.filterParams.get(), null);
	}
}
