/*
 * Presents a string slot as an integer index into a fixed array of option labels. Writes store the
 * label found at the index, and reads search for the stored label. The parameter it reports comes
 * from the label provider when one was given, and otherwise from a directly supplied parameter.
 */
package blob.bindings3;

import blob.param4.Parameter2;
import blob.param.curve.HasLabel;
import blob.validate.Validator;
import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public class IndexedChoice extends ForwardingSource {
	public Parameter2 fallbackSource;
	public HasLabel labelSource;
	public final String[] options;
	public int defaultIndex;

	public IndexedChoice(Slot<String> str, String[] values, HasLabel labelProvider) {
		super(str);
		this.labelSource = labelProvider;
		options = values;
		defaultIndex = 0;
	}

	public IndexedChoice(Slot<String> str, String[] values, Parameter2 param) {
		super(str);
		fallbackSource = param;
		options = values;
		defaultIndex = 0;
	}

	@Override
	public void set(Object value, Object origin) {
		int i = (Integer) value;
		// Indices outside the options array are dropped without any write.
		if (i >= 0 && i < options.length)
			source.set(options[i], origin);
	}

	@Override
	public Validator[] getValidators() {
		return null;
	}

	@Override
	public void update(Object value, Object origin) {
		int i = (Integer) value;
		if (i >= 0 && i < options.length)
			source.update(options[i], origin);
	}

	@Override
	public Parameter2 getParameter() {
		return labelSource != null ? labelSource.getLabel() : fallbackSource;
	}

	@Override
	public Integer get() {
		String s = (String) source.get();
		// A null string, or one that matches no option case-sensitively, maps to defaultIndex.
		if (s == null) return defaultIndex;
		for (int i = 0; i < options.length; i++) {
			if (!s.equals(options[i])) continue;
			return i;
		}
		return defaultIndex;
	}
}
