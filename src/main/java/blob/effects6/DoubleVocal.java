/*
 * Configures a pitch-category doubler with three sends. Send 0 is a five-way mode choice under the
 * typed MODE key, and sends 1 and 2 are mix and spread percentages.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.ConsoleSettingsFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DoubleVocal extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.PITCH; }

	@Override
	public final String getSubtitle() { return "wing_fx_double_sm"; }

	public DoubleVocal(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Double Vocal"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		bindTyped(ParamKeys.MODE, processor.sends[0].createChoice(new String[]{"TIGHT", "LOOSE", "GROUP", "DETUNE", "THICK"}, "Mode", 0));
		// Mix here is a plain string key on send 1, built from a percent parameter. It is not the
		// typed MIX key on processor.mixLevel that the reverb effects use.
		bindValue("mix", new FloatValueBinding(processor.sends[1], ConsoleSettingsFactory.createPercentParam("Mix", processor.sends[1])));
		bindValue("spread", new FloatValueBinding(processor.sends[2], ConsoleSettingsFactory.createPercentParam("Spread", processor.sends[2])));
	}
}
