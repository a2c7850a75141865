/*
 * Defines three effects in one class, selected by mode: mode 0 is the analog retro delay, mode 1 a
 * flanger and any other mode a symphonic effect. reset binds controls to bank slots of the owning
 * EffectBase, and getName and getCategory switch on the same mode. The catalog builds indices 25,
 * 15 and 16 with modes 0, 1 and 2.
 */
package blob.mixerfx;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics2.ParamKeys;
import blob.effects.EarlyRefMono;
import blob.pitch.ChorusModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;

public class RetroModulatedDelay extends EffectModule {

	public final int mode;

	public RetroModulatedDelay(EffectBase module, int chain, int mode) {
		super(module, chain);
		this.mode = mode;
	}

	@Override
	public final EffectType getCategory() {

		return switch (this.mode) {
		case 0 -> EffectType.DELAY;
		case 1 -> EffectType.MODULATION;
		default -> EffectType.MODULATION;
		};
	}

	@Override
	public void reset() {
		EffectBase md = (EffectBase) module;

		switch (mode) {

		case 0: {
			final ReverbParamFactory type = md.bank[3];

			// Same five-step type selector layout as the modern analog delay, but the first option
			// is Mellow.
			bindValue("type",
					new PropertyFactory.IntValueBinding(type,
							new SteppedSlider("Type", new Option[]{new Option("Mellow", 0, 0), new Option("Dub", 1, 1),
									new Option("Narrow", 2, 2), new Option("Soft", 3, 3), new Option("Dark", 4, 4)})));
			bindValue("in", md.bank[2].createRangedParam("Input", 0f, 100f, 1f, false, "", 0, 0.5f, 0));
			// Its bounds 25 and 800 differ from the 50 and 1000 used by the modern analog delay.
			bindValue("t", md.bank[0].createIntParam("Delay", 25, 800, 0, 127, true, " ms", 0, 0.5f));
			bindValue("fbk", EarlyRefMono.createPercentParam(md.bank[1], "Feedback"));

		}
			break;

		// The block braces keep this case's binding local, so the default arm can declare its own
		// variable of the same name.
		case 1: {
			PropertyFactory.FloatValueBinding binding = ChorusModule.buildFreqControl(md.bank[0]);
			// The frequency control is bound under a typed ParamKeys key rather than a string
			// name.
			bindTyped(ParamKeys.FREQ, binding);
			bindValue("depth", ChorusModule.buildPercentControl(md.bank[1], "Depth"));
			bindValue("modDelay", ChorusModule.buildModDelayControl(md.bank[2]));
			bindValue("fbk", EarlyRefMono.createPercentParam(md.bank[3], "Feedback"));
			bindValue("bpmSync", md.bank[4].createToggle(1, "BPM Sync"));
			bindValue("note", EarlyRefMono.createLevelParam(md.bank[5], "Note"));

		}
			break;
		default:
			PropertyFactory.FloatValueBinding binding = ChorusModule.buildFreqControl(md.bank[0]);
			bindTyped(ParamKeys.FREQ, binding);
			bindValue("depth", ChorusModule.buildPercentControl(md.bank[1], "Depth"));
			bindValue("modDelay", ChorusModule.buildModDelayControl(md.bank[2]));
			// With no feedback control, BPM sync and note sit one bank slot lower than in mode 1.
			bindValue("bpmSync", md.bank[3].createToggle(1, "BPM Sync"));
			bindValue("note", EarlyRefMono.createLevelParam(md.bank[4], "Note"));

			break;

		}

	}

	@Override
	public final String getName() {
		return switch (mode) {
		case 0 -> "Analog Delay Retro";
		case 1 -> "Flanger";
		default -> "Symphonic";
		};
	}
}
