package blob.store;

import blob.binding.Task;
import blob.common2.CommonUtil;
import blob.launcher.AppController;
import blob.layer3.LayerTask;
import blob.license.ProductItem;
import blob.timing2.BlockingTask;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;

/**
 * The app's side of a store connection: AppController hands it to the store it creates and points
 * it at that store; stop and destroy detach it again.
 */
public final class PurchaseListener implements Store.StoreCallback {
	public final AndroidMeterView context;
	public final AppController controller;
	/** The store this listener was handed to; null while none is connected. */
	public Store store;
	/** Told when the store connection is ready; onDestroy clears it before release. */
	public Store.ConnectedCallback listener;
	/** Whether the current store has reported that it is connected. */
	public boolean connected;
	/** 1 for a purchase, 3 for a restore from the products page; store and validation set 0. */
	public int state;
	/** The account email sent with each purchase validation; cleared after a failed one. */
	public String email;
	/** The product the products page chose; DeferredTask hands it to Store.purchase. */
	public ProductItem pendingPurchase;
	/** Cleared by the products page before a purchase or restore starts. */
	public String pendingToken;
	/** Wait popup of a purchase or restore in progress; Task kind 5 hides it when done. */
	public final PurchaseProgress completion = new PurchaseProgress();

	public PurchaseListener(AndroidMeterView context, AppController controller) {
		this.context = context;
		this.controller = controller;
	}

	/**
	 * Forgets the state of the earlier connection, before a new one is made or after one ended.
	 */
	public void clearConnection() {
		connected = false;
	}

	/**
	 * Lets go of the store for good.
	 */
	public void release() {
		store = null;
		connected = false;
	}

	/**
	 * Purchases the store reports; each is validated (or, when already licensed, only
	 * acknowledged) by Task kind 5, off the main thread since it posts to the licence server.
	 */
	public void onPurchases(ArrayList<PurchaseInfo<?>> purchases) {
		// Only a purchase (1) or restore (3) the user started waits visibly; the purchases
		// reported on connecting are checked quietly.
		if (state != 0) {
			completion.show(context.renderer.getLoader());
		}
		CommonUtil.environment.getExecutor().submit(new Task(5, this, purchases));
	}

	/**
	 * A failed or cancelled purchase: the flow ends and the message is shown (LayerTask kind 6).
	 */
	public void onPurchaseError(String message) {
		state = 0;
		new BlockingTask(new LayerTask(6, this, message)).postToMainThread();
	}
}
