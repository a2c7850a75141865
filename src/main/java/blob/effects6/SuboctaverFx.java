package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.ConsoleSettingsFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.effects6.DelayReverb.DelayParam;

public final class SuboctaverFx extends FxBase {

	public SuboctaverFx(EffectModule fx) {
		super(fx);
	}

	@Override
	public String getName() {
		return "Suboctaver";
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_sub_sm";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.MISC;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		// The range choice uses send 0. Sends 1 and 2 each feed both the percent slider and the
		// FloatValueBinding that wraps it, so the control and its slot stay on one send.
		bindLabeled("range", fx.sends[0].createChoiceField(new String[] { "LOW", "MID", "HIGH" }, "Range", 0));
		final DelayParam lvlCtrl1 = ConsoleSettingsFactory.createPercentParam("Oct. 1", fx.sends[1]);
		bindLabeled("octave1", new FloatValueBinding(fx.sends[1], lvlCtrl1));
		final DelayParam lvlCtrl2 = ConsoleSettingsFactory.createPercentParam("Oct. 2", fx.sends[2]);
		bindLabeled("octave2", new FloatValueBinding(fx.sends[2], lvlCtrl2));
	}
}
