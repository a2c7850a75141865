/*
 * Keeps view models in insertion order, and on clear it closes their held resources, runs their
 * onCleared hooks, then empties itself.
 */
package blob.lifecycle2;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ViewModelStore {
	public final LinkedHashMap viewModels = new LinkedHashMap();

	/**
	 * Clears internal storage and notifies {@link ClearableViewModel}s that they are no longer used.
	 */
	public final void clear() {
		// For each model the cleared flag is set first, then its tagged values and closeables are
		// closed under their own locks, and onCleared runs last, after those resources are closed.
		for (ClearableViewModel vm : (Collection<ClearableViewModel>) viewModels.values()) {
			vm.cleared = true;
			HashMap taggedValues = vm.taggedValues;
			if (taggedValues != null) {
				synchronized(vm.taggedValues) {
					for (Object value : vm.taggedValues.values()) {
						ClearableViewModel.closeQuietly(value);
					}
				}
			}

			LinkedHashSet closeables = vm.closeables;
			if (closeables != null) {
				synchronized(vm.closeables) {
					for (Object closeable : vm.closeables) {
						ClearableViewModel.closeQuietly(closeable);
					}
				}
			}

			vm.onCleared();
		}
		// The map is emptied only after every model has been processed, so if a close or an
		// onCleared throws, the entries stay.
		viewModels.clear();
	}
}
