/*
 * Builds bindings whose storage is this factory's slot: ranged float parameters, sliders over a
 * value table, and choices that read a stored string as an option index. Choice models are
 * SteppedSlider instances seeded with a starting position and exposed through ModelWrapper, so the
 * resulting choice reports the slider as its parameter.
 */
package blob.bindings3;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dispatch2.Registry;
import blob.param.curve.FormattedLabel;
import blob.param.curve.HasLabel;
import blob.param.curve.TableCurve;
import blob.param.curve.TextLabel;
import blob.binding7.Slot;

public final class FieldFactory extends PropertyFactory {
	public FieldFactory(Registry s, String base, Number num) {
		super(s, base, num);
	}

	@Override
	public FloatValueBinding createRangedParam(String key, float min, float max, float step, boolean ext, String pattern, int ch, float def, int flags) {
		ScaledParameter p;
		// ext selects a FormattedLabel and otherwise a TextLabel; in both cases flags becomes the
		// parameter's selectedIndex.
		if (ext) {
			p = new FormattedLabel(min, max, step, pattern, ch, key, def);
			p.selectedIndex = flags;
			return new FloatValueBinding(this, p);
		} else {
			p = new TextLabel(min, max, step, pattern, ch, key, def);
			p.selectedIndex = flags;
			return new FloatValueBinding(this, p);
		}
	}

	@Override
	public Slot<Float> createParam(String k, float min, float max, float step, boolean ext, String pat, int ch, float def) {
		// Plain parameters are ranged ones with flags 0.
		return createRangedParam(k, min, max, step, ext, pat, ch, def, 0);
	}

	public CaseInsensitiveChoice createChoice(String[] str, String key, float codeIndex) {
		Option[] options = Option.fromLabels(str);
		SteppedSlider model = new SteppedSlider(key, options);
		model.current = codeIndex;
		ModelWrapper label = new ModelWrapper(model);
		return new CaseInsensitiveChoice(this, str, label);
	}

	public FloatIntBinding createChoiceField(String[] choices, String key, float codeIndex) {
		Option[] options = Option.fromLabels(choices);
		SteppedSlider model = new SteppedSlider(key, options);
		model.current = codeIndex;
		ModelWrapper wrap = new ModelWrapper(model);
		// Builds the same choice as createChoice, wrapped so it can be driven through a
		// FloatIntBinding.
		IndexedChoice choice = new CaseInsensitiveChoice(this, choices, wrap);
		return new FloatIntBinding(choice);
	}

	public FloatValueBinding createSlider(float[] values, String k) {
		TableCurve c = new TableCurve(values, "", 1, k, .5f);
		return new FloatValueBinding(this, c);
	}

	public static final class CaseInsensitiveChoice extends IndexedChoice {
		public CaseInsensitiveChoice(Slot slot, String[] opts, HasLabel wrap) {
			super(slot, opts, wrap);
		}

		@Override
		public Integer get() {
			// Unlike IndexedChoice.get, a non-string value or an unmatched label yields 0
			// regardless of defaultIndex; with options {"Off", "On"}, a stored "on" yields 1.
			Integer out = 0;
			Object o = source.get();
			String v = o instanceof String ? (String) o : null;
			if (v == null) return out;
			for (int i = 0; i < options.length; i++) {
				if (!v.equalsIgnoreCase(options[i])) continue;
				return i;
			}
			return out;
		}
	}

	/**
	 * Supplies the stepped slider as the label parameter that IndexedChoice.getParameter returns.
	 */
	public static final class ModelWrapper implements HasLabel {
		public final SteppedSlider model;

		public ModelWrapper(SteppedSlider s) {
			model = s;
		}

		@Override
		public Parameter2 getLabel() {
			return model;
		}
	}
}
