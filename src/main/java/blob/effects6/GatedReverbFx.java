/*
 * Gated Reverb panel: reset binds the module's mix level and nine controls on sends 0 to 8,
 * casting the module to FxProcessor first. It reuses the predelay, diffusion, lo-cut and hi-cut
 * parameter classes nested in HallReverbFx. The send order differs from the binding order: decay
 * reads send 2, attack send 1, density 3, diffusion 4 and spread 5.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.routing.ModuleFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class GatedReverbFx extends FxBase {

	public GatedReverbFx(EffectModule fx) {
		super(fx);
	}

	@Override
	public String getName() {
		return "Gated Reverb";
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_gated_sm";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.GATED_REVERB;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		bindTyped(ParamKeys.MIX, fx.mixLevel);
		FloatValueBinding predlyCtrl = new FloatValueBinding(fx.sends[0], new HallReverbFx.PredelayParam());
		bindLabeled("pDly", predlyCtrl);
		// The decay parameter is held in a local, unlike most controls here, so selectedIndex can
		// be assigned before FloatValueBinding wraps it.
		ScaledParameter decayParam = new TextLabel(0.14f, 1.0f, 100.0f, " s", 2, "Decay", 0.0f);
		decayParam.selectedIndex = 3;
		FloatValueBinding decayCtrl = new FloatValueBinding(fx.sends[2], decayParam);
		bindLabeled("decay", decayCtrl);
		// Attack goes through ModuleFactory.wrapPair with send 1 passed twice instead of a plain
		// FloatValueBinding. It is bound by typed key rather than by string.
		FloatValueBinding attackCtrl = ModuleFactory.wrapPair(fx.sends[1], fx.sends[1], new FormattedLabel(0.0f, 30.0f, 1.0f, "", 0, "Attack", 0.0f));
		// the attack key is read through a null reference of its holder type
		bindTyped(((ParamKeys.CompressorKeys) null).ATTACK, attackCtrl);
		FloatValueBinding densCtrl = new FloatValueBinding(fx.sends[3], new FormattedLabel(1.0f, 50.0f, 1.0f, "", 0, "Density", 0.0f));
		bindLabeled("dens", densCtrl);
		FloatValueBinding sprCtrl = new FloatValueBinding(fx.sends[5], new FormattedLabel(0.0f, 100.0f, 1.0f, "", 0, "Spread", 0.0f));
		bindLabeled("spread", sprCtrl);
		FloatValueBinding diffCtrl = new FloatValueBinding(fx.sends[4], new HallReverbFx.DiffusionParam());
		bindLabeled("diff", diffCtrl);
		FloatValueBinding lcCtrl = new FloatValueBinding(fx.sends[6], new HallReverbFx.LoCutParam());
		bindLabeled("lc", lcCtrl);
		// The labelled HiCutParam constructor is used here, so the current = 1 assignment made
		// only by the no-argument Hall Reverb variant does not happen.
		FloatValueBinding hfCtrl = new FloatValueBinding(fx.sends[7], new HallReverbFx.HiCutParam("Hi-Shlf Freq"));
		bindLabeled("hiFreq", hfCtrl);
		FloatValueBinding hgCtrl = new FloatValueBinding(fx.sends[8], new FormattedLabel(-30.0f, 0.0f, 0.5f, " dB", 1, "Hi-Shlf Gain", 0.0f));
		bindLabeled("hiGain", hgCtrl);
	}
}
