/*
 * Picks the store from device build info: Amazon devices whose model is "Kindle Fire" or starts
 * with "KF" get AmazonStore, and every other device gets GplayStore.
 */
package blob.store;

import android.content.Context;
import android.os.Build;

import blob.launcher.LauncherEnvironment;

public final class DefaultStoreFactory implements StoreFactory {
	@Override
	public final Store create(Context context, Store.StoreCallback callback) {
		boolean isModernApi = LauncherEnvironment.isModernApi;
		// Kindle Fire devices use the Amazon store
		if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
			String model = Build.MODEL;
			if (model.equalsIgnoreCase("Kindle Fire") || model.startsWith("KF")) {
				return new AmazonStore(context, callback);
			}
		}
		return new GplayStore(context, callback);
	}
}
