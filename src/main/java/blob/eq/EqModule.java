/*
 * Rebuilds a module's dynamics section from the mode slot inherited from FilterBase. Each mode
 * change calls buildSection with the slot's display index and installs the result as the module's
 * dynamics. Indices 2 to 5 give a compressor-style ModuleAdapter wired to the gain and timing
 * slots. Index 6 gives an adapter whose filter is a single parametric band. Any other index
 * installs null. gainListener later points the installed section's settings at output bus 0 or 1.
 */
package blob.eq;

import blob.send.ChannelSend;
import blob.binding4.DelegatingObserver;
import blob.devson.ValueCodec;
import blob.console5.ControlHelpers;
import blob.wing.WingChannel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;

public class EqModule extends FilterBase {
	/**
	 * None of these slots are assigned in this class; buildSection passes on whatever they hold
	 * when it runs.
	 */
	public Slot<Boolean> enabledFlag;
	public Slot<Float> lowGain;
	public Slot<Float> midGain;
	public Slot<Float> highGain;
	public Slot<Float> attack;
	public Slot<Float> release;
	public Slot<Float> ratio;
	public BandLayout filterOverride;
	public final ParamCurveSet paramSet;
	public final Callback gainListener;

	public EqualizerBase buildSection(int index) {
		if (index == 2
				|| index == 4
				|| index == 5
				|| index == 3) {
			ModuleAdapter adapter = new ModuleAdapter(this, new ChannelSend());
			adapter.settings = new ChannelSend();
			// The slots feed the adapter crosswise to their names: lowGain sets threshold, attack
			// sets ratio, release sets gain, midGain sets attack, highGain sets release and ratio
			// sets knee.
			adapter.setEnabled(this.enabledFlag);
			adapter.setThreshold(this.lowGain);
			adapter.setRatio(this.attack);
			adapter.setGain(this.release);
			adapter.setAttack(this.midGain);
			adapter.setRelease(this.highGain);
			adapter.setKnee(this.ratio);
			BandLayout layout = this.filterOverride;
			// Without an override, the adapter keeps the filter it was built with.
			if (layout != null) {
				adapter.setFilter(layout);
			}

			return adapter;
		} else {
			if (index == 6) {
				ModuleAdapter module = new ModuleAdapter(this, new ChannelSend());
				module.settings = new ChannelSend();
				module.setEnabled(this.enabledFlag);
				module.setThreshold(this.lowGain);
				ParamCurveSet paramSet = this.paramSet;
				// The band's type, frequency and Q come from attack, highGain and release, each
				// read through the curve named "dt", "df" or "dq" in paramSet.
				DelegatingObserver.TaggedDelegate type =
						new DelegatingObserver.TaggedDelegate<>(new WingChannel(2, this.attack), paramSet.getCurve("dt"));

				SidechainRouter router = new SidechainRouter(new ValueCodec());

				EqualizerSettings eqSettings = new EqualizerSettings();
				ParametricBand band = new ParametricBand(0, router);

				band.setType(type);
				band.setFreq(new DelegatingObserver.TaggedDelegate<>(this.highGain, paramSet.getCurve("df")));

				band.setQ(new DelegatingObserver.TaggedDelegate<>(this.release, paramSet.getCurve("dq")));

				// The equalizer holds just this one band, at position 0.
				eqSettings.setBands(new Band[] { band });
				router.setFilters(eqSettings);
				module.setFilter(router);
				return module;
			} else {
				return null;
			}
		}
	}

	@Override
	public void onValueChanged(Integer mode, Object source) {
		// A new section object replaces the old one on every change, so references to the previous
		// section stop tracking the module.
		EqualizerBase section = this.buildSection(ControlHelpers.getDisplayIndex(this.modeProperty));
		this.settings.setDynamics(section);
	}

	public EqualizerBase getOutputSection() {
		return this.settings.dynamics;
	}

	@Override
	public void setMode(int mode) {
		// Only mode 2 is stored; every other request is ignored, matching supportsBand.
		if (mode == 2) {
			ControlHelpers.setIntValue(this.modeProperty, 2, this);
		}

	}

	@Override
	public boolean supportsBand(int mode) {
		return mode == 2;
	}

	public EqModule(ProcessorModule module, ParamCurveSet paramSet) {
		super(module);
		this.paramSet = paramSet;
		// The listener only acts once it is added to a slot, which does not happen in this
		// constructor.
		this.gainListener = new Callback() {
			@Override
			public void onValueChanged(Object value, Object source) {
				Integer selection = (Integer)value;
				EqModule owner = EqModule.this;
				EqualizerBase section = owner.getOutputSection();
				// It is skipped while no section is installed, for example when the mode index
				// gave null.
				if (section != null) {
					int busIndex = selection;
					ProcessorModule settings = owner.settings;
					// A selection of 0 picks bus 0 and any other value picks bus 1. A null
					// selection would fail when unboxed.
					section.settings = busIndex == 0 ? settings.outputBuses[0] : settings.outputBuses[1];
				}

			}
		};
	}
}
