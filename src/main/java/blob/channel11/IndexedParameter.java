/*
 * Exposes a name without its numeric suffix while keeping a source text slot in the form name_N.
 * Writes here join the name with the suffix slot's value into the source. Changes to the source
 * are split back into name and suffix by pattern, and changes to the suffix rebuild the source.
 * Each side passes itself as the adapter so its own echoes are skipped.
 */
package blob.channel11;

import blob.util2.StringUtils;
import blob.fxpanel.ObjectFactory;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IndexedParameter extends ValueHolder implements Callback {
	public final Slot<String> source;
	public final Slot<Integer> suffix;
	public int maxLength = 100;
	public final Updater listener = new Updater();
	public final Pattern keyPattern = Pattern.compile("^(.*)_(\\d+)$");

	@Override
	public final byte[] toBytes() {
		return source.toBytes();
	}

	@Override
	public final String getKey() {
		return source.getKey();
	}

	@Override
	public final Validator[] getValidators() {
		return source.getValidators();
	}

	@Override
	public final void set(Object val, Object adapter) {
		String name = (String) val;
		int n = suffix.get().intValue();
		if (n <= 1)
			super.set(name, adapter);
		else {
			// Keeps three characters free for the underscore and suffix: with maxLength 100, the
			// name is passed to truncate with a limit of 97.
			name = StringUtils.truncate(maxLength - 3, name);
			super.set(name, adapter);
			name = ObjectFactory.builderOf(name, "_").append(suffix.get()).toString();
		}
		source.set(name, adapter);
	}

	@Override
	public final void onValueChanged(Object name, Object adapter) {
		String target = (String) name;
		if (adapter == this)
			return; // Ignore changes made by this object
		Matcher m = keyPattern.matcher(target);
		// A trailing underscore and digits split the value, e.g. "Vox_3" gives name "Vox" and
		// suffix 3. With no match, or with digits too large for an int, the whole text becomes the
		// name and the suffix becomes 0.
		if (m.matches())
			try {
				int index = Integer.parseInt(m.group(2));
				transfer(m.group(1), adapter, this);
				suffix.set(index, this);
				return;
			} catch (NumberFormatException nfe) {
			}
		transfer(target, adapter, this);
		suffix.set(0, this);
	}

	public final class Updater implements Callback {
		@Override
		public final void onValueChanged(Object nVal, Object adapter) {
			Integer n = (Integer) nVal;
			String name;
			if (adapter == IndexedParameter.this || adapter == null)
				return;
			else if (n <= 1)
				source.set((String) value, IndexedParameter.this);
			else {
				name = (String) value + "_" + n;
				source.set(name, IndexedParameter.this);
			}
		}
	}

	public IndexedParameter(Slot<String> text, NumericValue i) {
		super("");
		source = text;
		suffix = i;

		for (Validator v : text.getValidators())
			if (v instanceof MaxLengthValidator)
				maxLength = ((MaxLengthValidator) v).maxLength;

		text.addListener(this);
		i.addListener(listener);
	}
}
