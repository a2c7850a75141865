package blob.store;

import android.content.Context;

import blob.items.ActionFactory;
import blob.license.ProductItem;
import blob.surround.TaskRunner;
import blob.timing2.BlockingTask;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;

import org.dranevik.ms.android.MsAndroidLauncher;

/**
 * Stand-in for the Amazon Appstore store (DefaultStoreFactory picks it on Kindle Fire devices).
 * Amazon's purchasing SDK is not served here (see stubs/), so this store answers unpaid: it
 * connects through PurchasingService (TaskRunner kind 8 registers it and asks for the user data),
 * offers no products, starts no purchase and restores none.
 */
public final class AmazonStore implements Store, PurchasingListener {
	/** The context PurchasingService is registered with (TaskRunner kind 8). */
	public final Context listener;
	public final Store.StoreCallback callback;
	/** Set from the user-data answer. */
	public boolean connected;
	/** False once the service answered NOT_SUPPORTED. */
	public boolean supported = true;
	public final ArrayList<Store.ConnectedCallback> pendingConnectCallbacks = new ArrayList<>();

	public AmazonStore(Context context, Store.StoreCallback callback) {
		this.listener = context;
		this.callback = callback;
	}

	@Override
	public final void connect() {
		connected = false;
		new BlockingTask(new TaskRunner(8, this)).runOnMainThread();
	}

	@Override
	public final void onUserDataResponse(UserDataResponse response) {
		UserDataResponse.RequestStatus status = response.getRequestStatus();
		supported = status != UserDataResponse.RequestStatus.NOT_SUPPORTED;
		if (status != UserDataResponse.RequestStatus.SUCCESSFUL) {
			return;
		}
		connected = true;
		synchronized (pendingConnectCallbacks) {
			for (Store.ConnectedCallback callback : pendingConnectCallbacks) {
				callback.onReady();
			}
			pendingConnectCallbacks.clear();
		}
	}

	@Override
	public final void disconnect() {
		connected = false;
	}

	@Override
	public final void whenConnected(Store.ConnectedCallback callback) {
		if (connected) {
			callback.onReady();
		} else {
			synchronized (pendingConnectCallbacks) {
				pendingConnectCallbacks.add(callback);
			}
		}
	}

	@Override
	public final void acknowledgePurchase(PurchaseInfo<?> info, Store.ErrorCallback callback) {
		// This stand-in never reports a purchase, so there is nothing to acknowledge.
	}

	@Override
	public final boolean isConnected() {
		return connected;
	}

	@Override
	public final boolean isSubscriptionSupported() {
		return supported;
	}

	@Override
	public final boolean isSupported() {
		return supported;
	}

	@Override
	public final String getId() {
		return "amazon";
	}

	@Override
	public final String getName() {
		return "Amazon Appstore";
	}

	@Override
	public final String getStoreKey() {
		return null;
	}

	@Override
	public final String getUserId() {
		// The stand-in's user-data answer carries no user.
		return null;
	}

	@Override
	public final void queryProducts(HashSet ids, ActionFactory target) {
		// No products are offered; the products page keeps its current items, as GplayStore does
		// for an empty answer.
	}

	@Override
	public final void purchase(MsAndroidLauncher launcher, ProductItem item, String obfuscatedUserId, blob.pending.ActionFactory factory) {
		((PurchaseListener) callback).onPurchaseError("Purchases are not available in this build");
	}

	@Override
	public final void restorePurchases() {
		// Unpaid: nothing to restore.
		((PurchaseListener) callback).onPurchases(new ArrayList<PurchaseInfo<?>>());
	}
}
