/*
 * Builds an Equalizer for an attachment node with one ParametricBand per index. Each band's
 * frequency, gain and Q are bound to preference keys whose names come from the node's root
 * StringSource. A fresh BandBuilder per band does the binding. The first and last bands also get a
 * filter type, a slope-dependent on switch and a shelf Q link. buildModule installs all bands with
 * setBands before the final applyAll.
 */
package blob.channeleq;

import blob.attach.AttachmentBaseNode;
import blob.binding4.CompositeProperty;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.StringIndexBinding;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.mapping.ModeBinding;
import blob.param4.Parameter2;
import blob.lookup.StringSource;
import blob.pref.PrefFactory;
import blob.binding7.Slot;
import blob.derived.SwitchedBinding;
import blob.strips4.ChannelStrip;

import java.util.Arrays;

/**
 * Builds the equalizer of an attachment node, one parametric band per index, from the node's preference keys.
 * The first and the last band also get a filter type and an on switch.
 */
public final class EqStripBuilder extends FactoryChannel<Equalizer, AttachmentBaseNode<?, ?>> {

	/**
	 * Number of bands to build. Each key lookup also receives it, so key names can depend on the
	 * band total as well as the index.
	 */
	public final int count;

	public EqStripBuilder(AttachmentBaseNode<?, ?> strip, int bandCount) {
		super(strip);
		count = bandCount;
	}

	/**
	 * Returns a new Equalizer on each call. The first-band branch is tested before the last-band
	 * branch, so with count 1 the only band gets just the first-band treatment. With count 2, band
	 * 0 is first and band 1 is last. With three or more, the middle bands get no filter type.
	 */
	public final Equalizer buildModule() {
		final ChannelStrip strip = factory;
		Equalizer equalizer = new Equalizer(strip);
		final AttachmentBaseNode attachmentFactory = (AttachmentBaseNode) strip;
		// When true, filter types are stored as the names Bell, Shelf and Pass rather than as
		// integer indexes.
		final boolean curves = attachmentFactory.stringFilterTypes;
		final StringSource ss = (StringSource) attachmentFactory.root;

		// Equalizer on switch; it defaults to off when the key holds no value.
		equalizer.setEnabled(bindBoolean(ss.displayText(), false));

		final int count = this.count;
		final ParametricBand[] bands = new ParametricBand[count];

		for (int i = 0; i < count; i++) {
			BandBuilder bandBuilder = new BandBuilder(attachmentFactory, i, count, equalizer);
			ParametricBand band = new ParametricBand(i, equalizer);
			band.setFreq(bandBuilder.bindFloat(ss.rangeLabel(i, count), bandBuilder.curves.outputCurve));
			band.setGain(bandBuilder.bindFloat(ss.spanLabel(i, count), bandBuilder.curves.inputCurve));
			band.setQ(bandBuilder.bindFloat(ss.columnWidthFor(i, count), bandBuilder.curves.mixCurve));

			final String slopeName = ss.rowTitle(i);
			// Without this key, band.enabled is not set here. With it, the stored flag is
			// inverted, so the default true leaves the band off.
			if (slopeName != null) {
				band.setEnabled(new NotBinding(bandBuilder.bindBoolean(slopeName, true)));
			}

			final Registry reg = bandBuilder.registry;
			final PrefFactory pf = bandBuilder.prefs;
			final ParamCurveSet cs = bandBuilder.curves;
			if (i == 0) {
				var slopeCurve = cs.getCurve("lbT");
				// Entry 7 decides the low band's slope curve. Without it, the band uses the
				// "lblcT" curve and also gets the slope lock below.
				boolean steep = attachmentFactory.hasEntry(7);
				if (!steep)
					slopeCurve = cs.getCurve("lblcT");
				// filter type stored either by name or by index
				if (curves) {
					band.setType(bandBuilder.createFilterTypeSelector(slopeCurve));
				} else {
					// Integer type with default 0. It is registered with the registry like the
					// other preferences.
					Slot<Integer> filterType = pf.scopedIntPref(ss.pageCountFor(i, count), 0, slopeCurve);
					band.setType(filterType);
					reg.register(filterType);
				}
				if (!steep) {
					var slopeLock = bandBuilder.bindBoolean(ss.lookupName(i, count), true);
					var slope = new ModeBinding(slopeLock, band.type);
					// Any inverted switch set earlier is kept and combined with the lock/type mode
					// binding. With no earlier switch, the mode binding becomes the band's on
					// state by itself.
					var currentFilter1 = band.enabled;
					if (currentFilter1 == null)
						band.setEnabled(slope);
					else
						band.setEnabled(new CompositeProperty(Arrays.asList(new Slot[]{currentFilter1, slope})));
				}
				// Must follow setType and setQ, because the link reads both band.type
				// and band.q.
				bandBuilder.addFilterLink(band);
			} else if (i + 1 == count) {
				var slopeCurve = cs.getCurve("hbT");
				if (curves) {
					band.setType(bandBuilder.createFilterTypeSelector(slopeCurve));
				} else {
					Slot<Integer> filterType = pf.scopedIntPref(ss.pageCountFor(i, count), 0, slopeCurve);
					band.setType(filterType);
					reg.register(filterType);
				}
				// Unlike the first band, the last band always gets a slope lock, read from the
				// findRange key.
				var slopeLock = bandBuilder.bindBoolean(ss.findRange(i, count), true);
				var slope = new ModeBinding(slopeLock, band.type);
				var currentFilter1 = band.enabled;
				if (currentFilter1 == null)
					band.setEnabled(slope);
				else
					band.setEnabled(new CompositeProperty(Arrays.asList(new Slot[]{currentFilter1, slope})));
				// Placed after setType and setQ for the same reason as in the first-band branch.
				bandBuilder.addFilterLink(band);
			}
			bands[i] = band;
		}
		equalizer.setBands(bands);

		// Runs after setBands, so it covers every band just installed.
		equalizer.applyAll(null);

		return equalizer;
	}

	/**
	 * Builds the filter type selector and the shelf Q link of a single band.
	 */
	public static final class BandBuilder extends FactoryChannel<ParametricBand, AttachmentBaseNode<?, ?>> {

		/**
		 * Zero-based position of this band and the total band count. Every key name lookup for the
		 * band uses both.
		 */
		public final int bandIndex;
		public final int bandTotal;

		public BandBuilder(AttachmentBaseNode<?, ?> strip, int bandIndex, int bandTotal, Equalizer eq) {
			super(strip);
			this.bandIndex = bandIndex;
			this.bandTotal = bandTotal;
		}

		/**
		 * Replaces band.q with a switched binding that keeps the band's existing Q as its fallback
		 * source. Returns with band.q unchanged when the node gives no shelf key name for this
		 * index. The shelf key is read through the "sq" curve.
		 */
		public final void addFilterLink(ParametricBand band) {
			String name;
			name = ((StringSource) ((AttachmentBaseNode) factory).root).describeIndex(bandIndex);
			if (name == null)
				return;
			Slot<Float> filterSlope = bindFloat(name, curves.getCurve("sq"));
			Slot<Float> currentFilter = band.q;
			var slope = new SwitchedBinding<>(currentFilter);
			// while the filter type is 1 (Shelf) the Q comes from the shelf key
			slope.setSources(new IntEqualityBinding(1, band.type), filterSlope);
			band.setQ(slope);
		}

		/**
		 * Binds the filter-type key as a string defaulting to "Bell" and maps Bell, Shelf and Pass
		 * to 0, 1 and 2. A stored "Shelf" therefore yields type 1, the value the shelf Q link
		 * tests for. The given slope curve is attached as the binding's result property.
		 */
		public final StringIndexBinding createFilterTypeSelector(
			Parameter2 slopeCurve
		) {
			Slot<String> filterType = bindString(((AttachmentBaseNode) factory).root.pageCountFor(bandIndex, bandTotal), "Bell");
			StringIndexBinding binding = new StringIndexBinding(
				filterType,
				new String[]{"Bell", "Shelf", "Pass"},
				new int[]{0, 1, 2}
			);
			binding.resultProperty = slopeCurve;
			return binding;
		}
	}
}
