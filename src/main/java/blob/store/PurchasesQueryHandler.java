package blob.store;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both answers of GplayStore.queryPurchases (one-time products and subscriptions) and,
 * once both are in, hands the owned purchases to the store's PurchaseListener. After setup only
 * purchases not yet acknowledged are passed on, as in onPurchasesUpdated; a user restore passes
 * every owned purchase.
 */
public final class PurchasesQueryHandler implements PurchasesResponseListener {
	public final GplayStore store;
	/** True for the query after setup, false for a user restore. */
	public final boolean connecting;
	public final ArrayList<PurchaseInfo<?>> purchases = new ArrayList<>();
	/** Answers still expected: one for "inapp", one for "subs". */
	public int pendingResponses = 2;

	public PurchasesQueryHandler(GplayStore store, boolean connecting) {
		this.store = store;
		this.connecting = connecting;
	}

	@Override
	public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
		synchronized (this) {
			if (result.getResponseCode() == 0 && list != null) {
				for (Purchase purchase : list) {
					// Only state 1 (PURCHASED) counts as owned.
					if (purchase.getPurchaseState() != 1 || (connecting && purchase.isAcknowledged())) {
						continue;
					}
					for (String productId : purchase.getProducts()) {
						purchases.add(new PurchaseInfo(productId, purchase.getPurchaseToken(), purchase));
					}
				}
			}
			if (--pendingResponses > 0) {
				return;
			}
		}
		((PurchaseListener) store.listener).onPurchases(purchases);
	}
}
