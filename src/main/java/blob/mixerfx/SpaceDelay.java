/*
 * Defines two effects in one class, chosen by mode: mode 0 is a space simulator reverb and any
 * other mode a ping pong delay. reset binds named controls to bank slots of the owning EffectBase.
 * The catalog builds index 23 with mode 0 and index 13 with mode 1. sizeParam supplies the shared
 * range for the three room size controls.
 */
package blob.mixerfx;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.pitch.RevHDReverb;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.effects.EarlyRefMono;
import blob.fx5.ReverbModule;

public class SpaceDelay extends EffectModule {
	public final int mode;

	public SpaceDelay(EffectBase module, int chain, int mode) {
		super(module, chain);
		this.mode = mode;
	}

	/**
	 * Width, height and depth all come from this one helper, so changing its bounds of 0.5 to 30.2
	 * changes all three together.
	 */
	public static PropertyFactory.FloatValueBinding sizeParam(ReverbParamFactory f, String label) {
		return f.createIntParam(label, 0.5f, 30.2f, 0, 104, false, "", 1, 0.2f);

	}

	@Override
	public final EffectType getCategory() {
		return switch (mode) {

		case 0 -> EffectType.REVERB;
		default -> EffectType.DELAY;
		};
	}

	@Override
	public void reset() {
		EffectBase md = (EffectBase) module;

		switch (mode) {

		case 0: {
			// Slot order does not follow binding order: type sits in slot 5 and decay in slot 0,
			// and each key stays tied to its slot number.
			final ReverbParamFactory type = md.bank[5], width = md.bank[1], height = md.bank[2], depth = md.bank[3],
					decay = md.bank[0];
			bindValue("type",
					new PropertyFactory.IntValueBinding(type, new SteppedSlider("Space Type",
							new Option[]{new Option("Canyon", 0, 0), new Option("White Room", 1, 1)})));
			bindValue("decay", RevHDReverb.createDecayParam(decay));
			bindValue("pDly", RevHDReverb.createInitDelayParam(md.bank[6], "Init Delay"));
			bindValue("hiRatio", RevHDReverb.createHighRatioParam(md.bank[7]));
			bindValue("diff", ReverbModule.createDiffusionParam(md.bank[8]));
			bindValue("dens", md.bank[4].createRangedParam("Density", 1f, 4f, 1f, false, "", 0, 0f, 0));
			bindValue("fbk", EarlyRefMono.createPercentParam(md.bank[14], "Feedback"));
			bindValue("erDly", RevHDReverb.createInitDelayParam(md.bank[12], "ER Delay"));
			// The balance control is centred on zero, running from -63 to 63 with a percent
			// suffix.
			bindValue("erBal", md.bank[13].createIntParam("ER Bal", -63f, 63f, 0, 126, false, " %", 0, 0.5f));
			bindValue("w", sizeParam(width, "Width"));
			bindValue("height", sizeParam(height, "Height"));
			bindValue("dp", sizeParam(depth, "Depth"));

			bindValue("wall", md.bank[9].createRangedParam("Wall Vary", 0f, 30f, 1f, false, "", 0, 0.0f, 0));

			bindValue("lc", RevHDReverb.createHpfParam(md.bank[10]));
			bindValue("hi", RevHDReverb.createLpfParam(md.bank[11]));

		}
			break;
		// The ping pong layout uses only bank slots 0 to 6.
		default: {
			md = ((EffectBase) module);
			bindValue("t", EarlyRefMono.createDelayParam(md.bank[0], "Delay", 2700f));
			bindValue("fbk", EarlyRefMono.createPercentParam(md.bank[1], "Feedback"));
			bindValue("hiRatio", RevHDReverb.createHighRatioParam(md.bank[2]));
			bindValue("lc", RevHDReverb.createHpfParam(md.bank[3]));
			bindValue("hi", RevHDReverb.createLpfParam(md.bank[4]));

			bindValue("bpmSync", md.bank[5].createToggle(1, "BPM Sync"));
			bindValue("note", EarlyRefMono.createLevelParam(md.bank[6], "Note"));
		}
			break;
		}
	}

	@Override
	public final String getName() {
		return switch (mode) {
		case 0 -> "Space Simulator";
		default -> "PingPongDelay";
		};

	}
}
