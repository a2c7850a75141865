/*
 * Channel factory for a strip, holding FloatPanel, an EqModule variant that drives the gate
 * section instead of dynamics. Indices 0 and 1 build a gate-style PanelAdapter. All other indices
 * fall back to EqModule's sections. The result is installed as the module's gate. setMode turns
 * requested modes 0, 4 and 5 into stored indices 0, 1 and 3.
 */
package blob.eq;

import blob.send.ChannelSend;
import blob.console5.ControlHelpers;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.FactoryChannel;
import blob.module.ProcessorModule;
import blob.scene2.ParameterSetBuilder;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;

public final class EqPanelFactory extends FactoryChannel<IndexedEqualizer, ParameterSetBuilder> {

	public EqPanelFactory(ChannelStrip strip) {
		super(strip);
	}

	public static final class FloatPanel extends EqModule {
		/**
		 * These feed the gate adapter's hold and range, not a gain stage.
		 */
		public Slot<Float> minGain;
		public Slot<Float> maxGain;

		@Override
		public EqualizerBase buildSection(int index) {
			if (index != 0 && index != 1) {
				return super.buildSection(index);
			} else {
				FilterBase.PanelAdapter adapter = new FilterBase.PanelAdapter(this, new ChannelSend());
				adapter.settings = new ChannelSend();
				adapter.setEnabled(this.enabledFlag);
				adapter.setThreshold(this.lowGain);
				adapter.setRange(this.maxGain);
				adapter.setAttack(this.midGain);
				adapter.setHold(this.minGain);
				adapter.setRelease(this.highGain);
				// Unlike the parent, the override is passed on even when it is null.
				adapter.setFilter(this.filterOverride);
				return adapter;
			}
		}

		@Override
		public void onValueChanged(Integer mode, Object source) {
			EqualizerBase section = this.buildSection(ControlHelpers.getDisplayIndex(this.modeProperty));
			// The rebuilt section replaces the module's gate, leaving its dynamics untouched.
			this.settings.setGate(section);
		}

		@Override
		public EqualizerBase getOutputSection() {
			return this.settings.gate;
		}

		@Override
		public void setMode(int mode) {
			// setMode(4) stores 1, which builds a gate panel. setMode(5) stores 3, which falls
			// through to the parent's compressor section with five bands.
			if (mode == 0) {
				ControlHelpers.setIntValue(this.modeProperty, 0, this);
			} else if (mode == 4) {
				ControlHelpers.setIntValue(this.modeProperty, 1, this);
			} else if (mode == 5) {
				ControlHelpers.setIntValue(this.modeProperty, 3, this);
			}
		}

		@Override
		public boolean supportsBand(int mode) {
			// Accepts exactly the modes setMode handles, so callers can check before asking.
			return mode == 0 || mode == 4 || mode == 5;
		}

		public FloatPanel(ProcessorModule module, ParamCurveSet curves) {
			super(module, curves);
		}
	}

}
