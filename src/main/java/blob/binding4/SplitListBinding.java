/*
 * Keeps an observable list in step with a string slot split by separator. Each change reuses
 * existing items through updateItem for the shared prefix, creates items for extra pieces and
 * trims the surplus from the end, so unchanged positions keep their objects.
 */
package blob.binding4;

import blob.observable.ObservableList;
import blob.binding7.Slot;
import blob.binding7.Callback;

/**
 * String разбивать и обновлять для каждого item
 */
public class SplitListBinding<T> implements Callback {
	public final ObservableList<T> target;
	public final String separator;
	public final ItemConverter<T> converter;
	
	public static interface ItemConverter<T> {
		T updateItem(T value, String text);
		T createItem(String text);
	}

	public static final class IdentityConverter implements ItemConverter<String> {
		@Override public String updateItem(String value, String text) {return text;}
		@Override public String createItem(String text) {return text;}
	}

	public SplitListBinding(Slot<String> source, ObservableList<T> target, String separator, ItemConverter<T> converter) {
		this.target = target;
		this.separator = separator;
		this.converter = converter;
		source.addListener(this);
	}

	@Override
	public final void onValueChanged(Object source1, Object source) {
		String text = (String) source1;
		// An empty string clears the list instead of splitting, which would yield one empty piece.
		if (text.isEmpty()) {
			target.clear();
		} else {
			// separator is a regular expression for String.split, and trailing empty pieces are
			// dropped, so "a,b," gives two items.
			applySplit(text.split(separator));
		}
	}

	public void applySplit(String[] strings) {
		int itemCountDiff = strings.length - target.size();
		int k = Math.min(strings.length, target.size());
		for (int i = 0; i < k; i++) {
			target.set(i, converter.updateItem(target.get(i), strings[i]));
		}
		if (itemCountDiff > 0) {
			for (int i = 0; i < itemCountDiff; i++) {
				// With 3 items and 5 pieces, the first 3 are updated and pieces 3 and 4 create new
				// items; with 4 items and 2 pieces, two items are removed from the end.
				target.add(converter.createItem(strings[k + i]));
			}
		} else
		if (itemCountDiff < 0) {
			for (; itemCountDiff < 0; itemCountDiff++) {
				target.remove(target.size() - 1);
			}
		}
	}

}
