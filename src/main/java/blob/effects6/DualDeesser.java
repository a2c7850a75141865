/*
 * Binds a de-esser to six sends: four amount controls for low and high on the main and side
 * signals, a gender choice, and a two-entry mode choice under the typed MODE key.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DualDeesser extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.DE_ESSER; }

	@Override
	public final String getSubtitle() { return "wing_fx_de-s2_sm"; }

	public DualDeesser(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Dual Deesser"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		// All four amounts share the same 0 to 50 whole-step TextLabel range; only the key and the
		// label differ.
		bindValue("low", new FloatValueBinding(processor.sends[0], new TextLabel(0, 50, 1, "", 0, "Low", 0)));
		bindValue("high", new FloatValueBinding(processor.sends[1], new TextLabel(0, 50, 1, "", 0, "High", 0)));
		bindValue("lowS", new FloatValueBinding(processor.sends[2], new TextLabel(0, 50, 1, "", 0, "Low (Side)", 0)));
		bindValue("highS", new FloatValueBinding(processor.sends[3], new TextLabel(0, 50, 1, "", 0, "High (Side)", 0)));
		bindValue("gender", processor.sends[4].createChoice(new String[]{"f", "m"}, "Gender", 0));
		// Mode is the only typed key in this effect; the other five bindings use string keys.
		bindTyped(ParamKeys.MODE, processor.sends[5].createChoice(new String[]{"st", "ms"}, "Mode", 0));
	}
}
