package blob.lifecycle2;

import blob.mixer.ModuleFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Base view model that holds arbitrary data.
 * <p>
 * Closeable objects held in {@link #taggedValues} and {@link #closeables}
 * are {@link Closeable#close()}d when the {@link ViewModelStore} is cleared, before
 * {@link ClearableViewModel#onCleared} is called.
 */ public abstract class ClearableViewModel {
	public ClearableViewModel() {
	}

	/**
	 * Values that are not Closeable, null included, are ignored. An IOException is passed to
	 * ModuleFactory.rethrow.
	 */
	public static void closeQuietly(Object closeable) {
		if (closeable instanceof Closeable) {
			try {
				((Closeable)closeable).close();
			} catch (IOException e) {
				ModuleFactory.rethrow(e);
			}
		}
	}

	/**
	 * Hook called by ViewModelStore.clear after the held values are closed. The default does
	 * nothing.
	 */
	public void onCleared() {
	}

	public final HashMap taggedValues = new HashMap();
	public final LinkedHashSet closeables = new LinkedHashSet();
	/**
	 * Volatile, so other threads see the flag set by the store without locking.
	 */
	public volatile boolean cleared = false;
}
