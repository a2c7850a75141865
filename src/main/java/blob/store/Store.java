package blob.store;

import blob.exception.AppException;
import blob.items.ActionFactory;
import blob.license.ProductItem;

import java.util.ArrayList;
import java.util.HashSet;

import org.dranevik.ms.android.MsAndroidLauncher;

/**
 * Store abstraction. Instances are created through a StoreFactory.
 */
public interface Store {
	void acknowledgePurchase(PurchaseInfo<?> info, Store.ErrorCallback callback);

	void connect();

	void disconnect();

	String getId();

	String getName();

	String getStoreKey();

	/**
	 * The store's own user id, sent with each purchase validation; null where the store has none.
	 */
	String getUserId();

	/** Licences (LicenseData) held as one-time purchases; the products page lists them as owned. */
	ArrayList ownedLicenses = new ArrayList();

	/** Licences (LicenseData) held as subscriptions; the products page lists them with status 1. */
	ArrayList subscriptionLicenses = new ArrayList();

	boolean isConnected();

	boolean isSubscriptionSupported();

	boolean isSupported();

	void purchase(MsAndroidLauncher launcher, ProductItem item, String obfuscatedUserId, blob.pending.ActionFactory factory);

	void queryProducts(HashSet ids, ActionFactory target);

	void restorePurchases();

	/**
	 * Runs the callback once the store is connected.
	 */
	void whenConnected(ConnectedCallback callback);

	public interface ErrorCallback {
		void onFailure(Store.StoreError e);

		/** The store acknowledged the purchase; most callbacks only wait for a failure. */
		default void onAcknowledged() {
		}
	}

	public static final class StoreError extends AppException {
		public StoreError(String message) {
			super(message);
		}
	}

	public interface ConnectedCallback {
		void onReady();
	}

	/**
	 * Callback interface for store events
	 */
	public interface StoreCallback {
	}
}
