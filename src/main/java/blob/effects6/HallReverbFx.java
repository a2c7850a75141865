/*
 * Hall Reverb panel: reset casts the module to FxProcessor, binds its mix level, then binds eleven
 * controls on sends 0 to 10 in index order. The nested parameter classes fix their constructor
 * arguments so they can be created without arguments. GatedReverbFx also uses several of them.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class HallReverbFx extends FxBase {

	public HallReverbFx(EffectModule fx) {
		super(fx);
	}

	@Override
	public String getName() {
		return "Hall Reverb";
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_ambi_sm";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		bindTyped(ParamKeys.MIX, fx.mixLevel);
		FloatValueBinding predlyCtrl = new FloatValueBinding(fx.sends[0], new PredelayParam());
		bindLabeled("pDly", predlyCtrl);
		FloatValueBinding sizeCtrl = new FloatValueBinding(fx.sends[1], new FormattedLabel(2.0f, 100.0f, 1.0f, "", 0, "Size", 0.0f));
		bindLabeled("size", sizeCtrl);
		// The decay parameter is kept in a local so selectedIndex can be set before it is wrapped.
		// The same pattern appears in GatedReverbFx and TapeDelayFx.
		ScaledParameter decayParam = new TextLabel(0.2f, 5.0f, 100.0f, " s", 2, "Decay", 0.0f);
		decayParam.selectedIndex = 3;
		FloatValueBinding decayCtrl = new FloatValueBinding(fx.sends[2], decayParam);
		bindLabeled("decay", decayCtrl);
		// Bass multiplier is built as a TextLabel, like decay, while size and the later plain
		// sliders use FormattedLabel.
		FloatValueBinding bmultCtrl = new FloatValueBinding(fx.sends[3], new TextLabel(0.5f, 2.0f, 50.0f, "", 1, "Bass Mult.", 0.0f));
		bindLabeled("bassMult", bmultCtrl);
		FloatValueBinding dmpCtrl = new FloatValueBinding(fx.sends[4], new DampingParam());
		bindLabeled("damping", dmpCtrl);
		FloatValueBinding lcCtrl = new FloatValueBinding(fx.sends[5], new LoCutParam());
		bindLabeled("lc", lcCtrl);
		FloatValueBinding hcCtrl = new FloatValueBinding(fx.sends[6], new HiCutParam());
		bindLabeled("hi", hcCtrl);
		FloatValueBinding shapeCtrl = new FloatValueBinding(fx.sends[7], new ShapeParam());
		bindLabeled("shape", shapeCtrl);
		FloatValueBinding sprCtrl = new FloatValueBinding(fx.sends[8], new SpreadParam());
		bindLabeled("spread", sprCtrl);
		FloatValueBinding diffCtrl = new FloatValueBinding(fx.sends[9], new DiffusionParam());
		bindLabeled("diff", diffCtrl);
		FloatValueBinding mspdCtrl = new FloatValueBinding(fx.sends[10], new ModSpeedParam());
		bindLabeled("modSpd", mspdCtrl);
	}

	/**
	 * Predelay with arguments 0, 200, 1 and " ms". GatedReverbFx binds it to the same send 0.
	 */
	public static final class PredelayParam extends FormattedLabel {

		public PredelayParam() {
			super(0.0f, 200.0f, 1.0f, " ms", 0, "Predelay", 0.0f);
		}
	}

	public static final class DampingParam extends TextLabel {

		public DampingParam() {
			super(1000.0f, 20000.0f, 50.0f, "Damping");
		}

		/**
		 * The normalized value is first denormalized, then formatted by
		 * SerialHelper.formatShortNumber.
		 */
		@Override
		public String formatValue(float value) {
			return SerialHelper.formatShortNumber(denormalize(value));
		}

		@Override
		public String formatNumber(float value) {
			// Delegating keeps formatNumber and formatValue producing identical text. The same
			// pairing is repeated in LoCutParam and HiCutParam.
			return formatValue(value);
		}
	}

	/**
	 * Both constructors use the arguments 20, 400 and 50. Only the label differs, and it defaults
	 * to "Lo-Cut".
	 */
	public static final class LoCutParam extends TextLabel {

		public LoCutParam(String label) {
			super(20.0f, 400.0f, 50.0f, label);
		}

		public LoCutParam() {
			this("Lo-Cut");
		}

		@Override
		public String formatValue(float value) {
			return SerialHelper.formatShortNumber(denormalize(value));
		}

		@Override
		public String formatNumber(float value) {
			return formatValue(value);
		}
	}

	public static final class HiCutParam extends TextLabel {

		public HiCutParam(String label) {
			super(200.0f, 20000.0f, 50.0f, label);
		}

		public HiCutParam() {
			this("Hi-Cut");
			// current = 1 runs only in the no-argument constructor, after this(...) has finished.
			// Labelled instances such as GatedReverbFx's "Hi-Shlf Freq" never get this assignment.
			this.current = 1;
		}

		@Override
		public String formatValue(float value) {
			return SerialHelper.formatShortNumber(denormalize(value));
		}

		@Override
		public String formatNumber(float value) {
			return formatValue(value);
		}
	}

	/**
	 * Shape, spread, diffusion and mod speed only fix FormattedLabel arguments. DiffusionParam is
	 * also reused by GatedReverbFx on its send 4.
	 */
	public static final class ShapeParam extends FormattedLabel {

		public ShapeParam() {
			super(0.0f, 250.0f, 5.0f, "", 0, "Shape", 0.0f);
		}
	}

	public static final class SpreadParam extends FormattedLabel {

		public SpreadParam() {
			super(0.0f, 50.0f, 1.0f, "", 0, "Spread", 0.0f);
		}
	}

	public static final class DiffusionParam extends FormattedLabel {

		public DiffusionParam() {
			super(1.0f, 30.0f, 1.0f, "", 0, "Diffusion", 0.0f);
		}
	}

	public static final class ModSpeedParam extends FormattedLabel {

		public ModSpeedParam() {
			super(0.0f, 100.0f, 1.0f, "", 0, "Mod speed", 0.0f);
		}
	}
}
