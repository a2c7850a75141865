/*
 * Tape Delay panel: reset casts the module to FxProcessor and binds the mix level, then a time
 * slider on send 0. It finishes with three percent sliders from ConsoleSettingsFactory on sends 1
 * to 3, each wrapped in a FloatValueBinding on that same send.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.ConsoleSettingsFactory;
import blob.param.curve.FormattedLabel;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.effects6.DelayReverb.DelayParam;

public final class TapeDelayFx extends FxBase {

	public TapeDelayFx(EffectModule fx) {
		super(fx);
	}

	@Override
	public String getName() {
		return "Tape Delay";
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_tape-dl_sm";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		bindTyped(ParamKeys.MIX, fx.mixLevel);
		// Time uses the arguments 60, 650 and " ms". It is kept as a local ScaledParameter so
		// selectedIndex can be set before FloatValueBinding wraps it.
		final ScaledParameter timeParam = new FormattedLabel(60.0f, 650.0f, 1.0f, " ms", 0, "Time", 0.0f);
		timeParam.selectedIndex = 3;
		final FloatValueBinding tCtrl = new FloatValueBinding(fx.sends[0], timeParam);
		bindLabeled("t", tCtrl);
		// Sends 1 to 3 each serve both the percent slider and the FloatValueBinding wrapping it. Keep the
		// two indices equal when moving a control.
		final DelayParam susCtrl = ConsoleSettingsFactory.createPercentParam("Sustain", fx.sends[1]);
		bindLabeled("sustain", new FloatValueBinding(fx.sends[1], susCtrl));
		final DelayParam drvCtrl = ConsoleSettingsFactory.createPercentParam("Drive", fx.sends[2]);
		bindLabeled("drive", new FloatValueBinding(fx.sends[2], drvCtrl));
		final DelayParam fltCtrl = ConsoleSettingsFactory.createPercentParam("Flutter", fx.sends[3]);
		bindLabeled("flutter", new FloatValueBinding(fx.sends[3], fltCtrl));
	}
}
