/*
 * Keeps the text of the choice that matches an int slot and refreshes it whenever the slot
 * changes.
 */
package blob.binding4;

import blob.d5.Holder;
import blob.wing.ForwardingSource;
import blob.binding7.Slot;

/**
 * Maps the selected index (or line code) to the text of a choice.
 */
public final class ChoiceBinding extends ForwardingSource<String, Integer> {
	public final Holder<String>[] choices;
	public String text;
	public final boolean hasChoices;

	public ChoiceBinding(Slot<Integer> source, Holder<String>[] choices) {
		super(source);
		this.choices = choices;
		// Whether lookup goes by code is decided for the whole array by whether the first choice
		// has a code.
		hasChoices = choices != null && choices.length > 0 && choices[0].hasCode();
		// Seeds text from the slot's current value.
		onValueChanged(source.get(), null);
	}

	/**
	 * Если значения не Indices, а line codes
	 */
	@Override
	public final void onValueChanged(Integer index, Object source) {
		if (hasChoices) {
			int code = index;
			index = -1;
			for (int i = 0; i < choices.length; i++) {
				if (code == choices[i].code) {
					index = i;
					break;
				}
			}		
		}
		// An unknown code or an out-of-range index leaves text unchanged and sends no
		// notification.
		if (index >= 0 && index < choices.length) {
			text = choices[index].getValue();
			notifyChanged(source);
		}
	}

	/**
	 * Only replaces the held text and notifies; the int slot is not written.
	 */
	@Override public final void set(String source1, Object source) {
		text = source1;
		notifyChanged(source);
	}

	@Override public String get() {return text;}
}
