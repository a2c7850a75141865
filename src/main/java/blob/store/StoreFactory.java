/*
 * Creates the Store for a context, sending its events to the callback.
 */
package blob.store;

import android.content.Context;

public interface StoreFactory {
	Store create(Context context, Store.StoreCallback callback);
}
