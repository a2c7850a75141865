/*
 * Callback handed to the store on page entry; it refreshes products once the store connects,
 * unless the page was destroyed and cleared its store first.
 */
package blob.purchase;

import blob.store.Store;

public final class StoreReadyListener implements Store.ConnectedCallback {
    public final StoreProductsPage owner;

    public StoreReadyListener(StoreProductsPage storeProductsPage) {
        this.owner = storeProductsPage;
    }

    @Override
    public final void onReady() {
        if (this.owner.store == null) {
            return;
        }
        this.owner.refreshProducts();
    }
}
