/*
 * Adapts the Play Billing client to the Store interface. connect builds a BillingClient, and
 * startConnection runs setup; on success it queries owned purchases and runs the callbacks queued
 * by whenConnected. queryProducts sends up to two product-details queries, and a
 * ProductQueryListener merges their answers into a products page. purchase launches the billing
 * flow, and Play reports the outcome to onPurchasesUpdated. That method drops repeats through
 * handledPurchases and hands the rest to the callback, which must be a PurchaseListener. Both
 * restorePurchases and a successful setup run queryPurchases.
 */
package blob.store;

import android.content.Context;

import blob.devson.DevsonException;
import blob.licensing.LicenseEntry;
import blob.licensesources.ConsoleSource;
import blob.items.ActionFactory;
import blob.layer.Log2;
import blob.license.ProductItem;
import blob.popup.MessageDialog;
import blob.routing13.RetryTask;
import blob.routing.DispatchAdapter;
import blob.screen.ActivityNavigator;
import blob.purchase.StoreProductsPage;
import blob.handlers.DataFactory;
import blob.util2.StringUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class GplayStore implements Store, PurchasesUpdatedListener {
	public final Context context;
	public final Store.StoreCallback listener;
	public BillingClient client;
	/**
	 * True from startConnection until setup finishes; onBillingServiceDisconnected only retries
	 * while it is set.
	 */
	public boolean connecting;
	/**
	 * Last setup response code, -1 until a setup finishes; any finished setup, whatever its code,
	 * makes isConnected true.
	 */
	public int connectionState = -1;
	/**
	 * Guarded by its own monitor; it is run and cleared after a setup that returns code 0.
	 */
	public final ArrayList<Store.ConnectedCallback> pendingConnectCallbacks = new ArrayList<>();
	/**
	 * Purchases already passed to the listener since the last purchase call, matched by time,
	 * token and state.
	 */
	public final ArrayList<Purchase> handledPurchases = new ArrayList<>();

	/**
	 * Pairs product details with the chosen subscription offer; offer is null for one-time
	 * products, and purchase then sets no offer token.
	 */
	public static final class ProductOffer {
		public final ProductDetails details;
		public final ProductDetails.SubscriptionOfferDetails offer;

		public ProductOffer(ProductDetails details, ProductDetails.SubscriptionOfferDetails offer) {
			this.details = details;
			this.offer = offer;
		}
	}

	/**
	 * Collects product details from one or two async queries into ProductItems and publishes them
	 * to the StoreProductsPage held in listener.cache once every expected query has answered.
	 */
	public static final class ProductQueryListener implements ProductDetailsResponseListener {
		public final ActionFactory listener;
		public final ArrayList<ProductItem<Object>> products = new ArrayList<>();
		/**
		 * LicenseEntry objects from queryProducts, used to map a product id back to its licence
		 * feature.
		 */
		public final HashSet requestedIds;
		public int completedQueries = 0;
		public int expectedQueries = 0;

		public ProductQueryListener(ActionFactory listener, HashSet requestedIds, ArrayList<QueryProductDetailsParams.Product> inAppProducts, ArrayList<QueryProductDetailsParams.Product> subscriptionProducts) {
			this.listener = listener;
			this.requestedIds = requestedIds;
			// One expected answer per non-empty list, e.g. two one-time ids and one subscription
			// id give 2.
			if (!inAppProducts.isEmpty()) {
				this.expectedQueries++;
			}

			if (!subscriptionProducts.isEmpty()) {
				this.expectedQueries++;
			}
		}

		@Override
		public final void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult qresult) {
			// A failed query shows an error and returns before counting, so completedQueries does
			// not reach expectedQueries through this answer and the page is left as it was.
			if (result.getResponseCode() != 0) {
				StoreProductsPage page = (StoreProductsPage) this.listener.cache;
				MessageDialog.showError(page.navigator, "Loading products failed", "Could not fetch products").removeFromParent();
				return;
			}

			for (ProductDetails productDetails : qresult.getProductDetailsList()) {
				ProductDetails.OneTimePurchaseOfferDetails inAppOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
				List<ProductDetails.SubscriptionOfferDetails> subsOfferDetails = productDetails.getSubscriptionOfferDetails();
				// One-time products become one item each; subscriptions become one item per offer,
				// so a subscription with two offers yields two items sharing its product id.
				if (inAppOfferDetails != null) {
					ProductItem item = buildProduct(productDetails, null);
					String productId = productDetails.getProductId();
					ConsoleSource feature = null;
					// The first LicenseEntry whose name equals the product id gives the item's
					// source; if none matches, source stays null.
					for (Object entry : this.requestedIds) {
						LicenseEntry licence = (LicenseEntry) entry;
						if (licence.name.equals(productId)) {
							feature = licence.feature;
							break;
						}
					}
					item.source = feature;

					item.price = inAppOfferDetails.getFormattedPrice();
					this.products.add(item);
				} else if (subsOfferDetails != null && !subsOfferDetails.isEmpty()) {
					for (ProductDetails.SubscriptionOfferDetails offerDetails : subsOfferDetails) {
						ProductItem item = buildProduct(productDetails, offerDetails);
						String productId = productDetails.getProductId();
						ConsoleSource feature = null;
						for (Object entry : this.requestedIds) {
							LicenseEntry licence = (LicenseEntry) entry;
							if (licence.name.equals(productId)) {
								feature = licence.feature;
								break;
							}
						}
						item.source = feature;

						// Each offer gets a fresh period, filled from its pricing phases below.
						item.period = new ProductItem.ProductItemPeriod();

						// Every pricing phase is read; the last one decides price and period
						for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
							item.price = pricingPhase.getFormattedPrice();

							// A RuntimeException while parsing is swallowed, so count and unit
							// keep values from an earlier phase or their defaults.
							try {
								ProductItem.ProductItemPeriod period = item.period;
								String billingPeriod = pricingPhase.getBillingPeriod();
								// Billing periods are ISO 8601 durations whose last letter picks
								// the unit: D 0, W 1, M 2, Y 3, so "P1Y" gives unit 3.
								if (billingPeriod.startsWith("P")) {
									period.count = StringUtils.parseTrailingInt(billingPeriod);
									switch (billingPeriod.charAt(billingPeriod.length() - 1)) {
										case 'D':
											period.unit = 0;
											break;
										default:
											Log2.log("");
											break;
										case 'M':
											period.unit = 2;
											break;
										case 'W':
											period.unit = 1;
											break;
										case 'Y':
											period.unit = 3;
									}
								} else {
									Log2.log("");
								}
							} catch (RuntimeException e) {
							}
						}

						this.products.add(item);
					}
				}
			}

			// Counted only after a successful answer. When the count matches, the status message
			// is cleared, and a non-empty product list replaces page.items if the page still has a
			// store.
			++this.completedQueries;
			if (this.expectedQueries == this.completedQueries) {
				StoreProductsPage page = (StoreProductsPage) this.listener.cache;
				page.statusMessage = null;
				if (page.store != null && !this.products.isEmpty()) {
					page.items = this.products;
					page.refreshLicenses();
				}
			}
		}

		/**
		 * Fills the fields shared by both product kinds; the title loses a fixed literal suffix,
		 * and the caller sets price, source and period.
		 */
		public static ProductItem buildProduct(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails subsOfferDetails) {
			ProductItem item = new ProductItem<>();
			item.displayName = productDetails.getTitle().replace("(Mixing Station)", "");
			item.description = productDetails.getDescription();
			item.productOffer = new ProductOffer(productDetails, subsOfferDetails);
			return item;
		}
	}


	public GplayStore(Context context, Store.StoreCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void whenConnected(ConnectedCallback callback) {
		if (this.isConnected()) {
			callback.onReady();
		} else {
			synchronized (this.pendingConnectCallbacks) {
				this.pendingConnectCallbacks.add(callback);
			}
		}
	}

	@Override
	public final void connect() {
		// Each connect resets the state and replaces the client. Play reports purchases back to
		// this object, and pending one-time purchases are enabled.
		this.connectionState = -1;
		this.client = BillingClient.newBuilder(this.context).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
		this.startConnection(0, null);
	}

	@Override
	public final void disconnect() {
		// Cleared before endConnection so the resulting disconnect callback does not start a
		// retry.
		this.connecting = false;
		BillingClient client = this.client;
		if (client != null) {
			client.endConnection();
		}
	}

	@Override
	public final void acknowledgePurchase(final PurchaseInfo<?> purchases, final ErrorCallback callback) {
		if (purchases.purchase instanceof PurchaseHistoryRecord) {
		} else {
			// A Purchase is acknowledged with Play by its token, and the adapter receives the
			// outcome together with callback.
			AcknowledgePurchaseParams parameters = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchases.purchaseToken).build();
			this.client.acknowledgePurchase(parameters, new DispatchAdapter(20, callback));
		}
	}

	@Override
	public final boolean isConnected() {
		return this.connectionState != -1;
	}

	@Override
	public final boolean isSubscriptionSupported() {
		// Setup code 3 is billing unavailable; before any setup, the state is -1, so this still
		// returns true.
		return this.connectionState != 3;
	}

	public final void startConnection(final int retryAttempt, final Runnable onConnected) {
		// Attempt numbers above 3 start no connection.
		if (retryAttempt > 3) {
		} else {
			this.connecting = true;
			this.client.startConnection(new BillingClientStateListener() {
				@Override
				public final void onBillingSetupFinished(BillingResult billingResult) {
					GplayStore.this.connecting = false;
					// Stored before any callback runs, so those callbacks see isConnected as true.
					GplayStore.this.connectionState = billingResult.getResponseCode();
					if (billingResult.getResponseCode() == 0) {
						// Owned purchases are queried first, then the onConnected runnable runs,
						// then every queued callback, after which the queue is cleared.
						GplayStore.this.queryPurchases(true);
						if (onConnected != null) {
							onConnected.run();
						}

						synchronized (GplayStore.this.pendingConnectCallbacks) {
							for (ConnectedCallback callback : GplayStore.this.pendingConnectCallbacks) {
								callback.onReady();
							}

							GplayStore.this.pendingConnectCallbacks.clear();
						}
					}
				}

				@Override
				public final void onBillingServiceDisconnected() {
					// Only a setup still in progress is retried. A ready client is ended first,
					// and the retry runs on a new thread named gpc-retry with the same attempt
					// number and onConnected.
					if (GplayStore.this.connecting) {
						if (GplayStore.this.client.isReady()) {
							GplayStore.this.client.endConnection();
						}

						(new Thread(new RetryTask(retryAttempt, 2, GplayStore.this, onConnected), "gpc-retry")).start();
					}
				}
			});
		}
	}

	@Override
	public final String getId() {
		return "gplay";
	}

	@Override
	public final String getName() {
		return "Google Play";
	}

	@Override
	public final String getStoreKey() {
		return null;
	}

	@Override
	public final String getUserId() {
		// Play Billing has no store user id; the account id travels with the purchase instead.
		return null;
	}

	@Override
	public final boolean isSupported() {
		return true;
	}

	@Override
	public final void queryProducts(HashSet ids, ActionFactory listener) {
		ArrayList<QueryProductDetailsParams.Product> inAppProducts = new ArrayList<>();
		ArrayList<QueryProductDetailsParams.Product> subscriptionProducts = new ArrayList<>();
		HashSet<String> subscriptions = new HashSet<>();
		Iterator iterator = ids.iterator();

		while (iterator.hasNext()) {
			LicenseEntry item = (LicenseEntry) iterator.next();
			// Type 1 entries are subscriptions; every other type is queried as a one-time product.
			QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductType(item.type == 1 ? "subs" : "inapp").setProductId(item.name).build();
			if (item.type == 1) {
				// A subscription name is sent only once, while one-time names are not
				// deduplicated.
				if (subscriptions.add(item.name)) {
					subscriptionProducts.add(product);
				}
			} else {
				inAppProducts.add(product);
			}
		}

		ProductQueryListener productsListener = new ProductQueryListener(listener, ids, inAppProducts, subscriptionProducts);
		// The one-time query is sent even when its list is empty, but the subscription query is
		// sent only when it has entries; both answers go to the same listener.
		this.client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(inAppProducts).build(), productsListener);
		if (!subscriptionProducts.isEmpty()) {
			this.client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(subscriptionProducts).build(), productsListener);
		}
	}

	@Override
	public final void purchase(MsAndroidLauncher app, ProductItem product, String accountId, blob.pending.ActionFactory callback) {
		// callback carries the navigator used for dialogs and the PurchaseListener whose state is
		// set to 0 when the flow cannot start.
		ActivityNavigator navigator = (ActivityNavigator) callback.delegate;
		PurchaseListener listener = (PurchaseListener) callback.context;
		// Starting a new flow forgets earlier purchases, so the matching in onPurchasesUpdated
		// covers only this flow.
		this.handledPurchases.clear();
		ProductOffer offer = (ProductOffer) product.productOffer;
		ArrayList<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
		BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(offer.details);
		if (offer.offer != null) {
			detailsBuilder.setOfferToken(offer.offer.getOfferToken());
		}

		params.add(detailsBuilder.build());
		BillingFlowParams params1 = BillingFlowParams.newBuilder().setObfuscatedAccountId(accountId).setProductDetailsParamsList(params).build();
		BillingResult result = this.client.launchBillingFlow(app, params1);
		switch (result.getResponseCode()) {
			// The rerun is passed as startConnection's onConnected, so it runs only after a setup
			// that returns code 0.
			case -1:
				// Service disconnected: reconnect, then try the purchase again
				Runnable retryPurchase = new Runnable() {
					@Override
					public void run() {
						GplayStore.this.purchase(app, product, accountId, callback);
					}
				};
				this.startConnection(0, retryPurchase);
				break;
			case 0:
				break;
			// Code 7 is item already owned.
			case 7:
				listener.state = 0;
				MessageDialog.showError(navigator, "Could not start purchase flow", "Item already purchased, use 'Restore purchase' to restore").removeFromParent();
				break;
			default:
				// Other codes show a fixed message with the numeric response code appended.
				String errorMessage = DataFactory.concatWithNumber(result.getResponseCode(), "Could not launch billing flow: ");
				listener.state = 0;
				MessageDialog.showError(navigator, "Could not start purchase flow", errorMessage).removeFromParent();
		}

	}

	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Only code 0 with a non-null list reports purchases; the listener then gets the list even
		// if every purchase was filtered out and it is empty.
		if (result.getResponseCode() == 0 && purchases != null) {
			ArrayList<PurchaseInfo<?>> transactions = new ArrayList<>();

			nextPurchase:
			for (Purchase purchase : purchases) {
				// State 1 is purchased; pending or already acknowledged purchases are skipped.
				if (purchase.getPurchaseState() != 1 || purchase.isAcknowledged()) {
					continue;
				}

				// Skip purchases already passed on since the purchase flow started
				for (Purchase item : this.handledPurchases) {
					if (item.getPurchaseTime() == purchase.getPurchaseTime()
							&& item.getPurchaseToken().equals(purchase.getPurchaseToken())
							&& item.getPurchaseState() == purchase.getPurchaseState()) {
						continue nextPurchase;
					}
				}

				this.handledPurchases.add(purchase);
				// A purchase covering several products yields one PurchaseInfo per product id, all
				// sharing the purchase's token.
				for (String productId : purchase.getProducts()) {
					transactions.add(new PurchaseInfo(productId, purchase.getPurchaseToken(), purchase));
				}
			}

			// The callback given to the constructor must be a PurchaseListener, or this cast and
			// those in the error branches throw ClassCastException.
			PurchaseListener listener = (PurchaseListener) this.listener;
			listener.onPurchases(transactions);
		} else if (result.getResponseCode() == 1) {
			((PurchaseListener) this.listener).onPurchaseError("Purchase canceled");
		} else if (result.getResponseCode() == 7) {
			((PurchaseListener) this.listener).onPurchaseError("You already own this item.\nUse 'Restore' menu button instead.");
		} else {
			// Any other code passes Play's debug message on as the error text.
			String debugMessage = result.getDebugMessage();
			((PurchaseListener) this.listener).onPurchaseError(debugMessage);
		}
	}

	@Override
	public final void restorePurchases() {
		this.queryPurchases(false);
	}

	public final void queryPurchases(final boolean connecting) {
		// One handler receives both the one-time and the subscription answers; connecting is true
		// after setup and false from restorePurchases.
		final PurchasesQueryHandler callback = new PurchasesQueryHandler(this, connecting);
		this.client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), callback);
		this.client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), callback);
	}
}
