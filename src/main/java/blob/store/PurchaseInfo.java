/*
 * Holds one purchased product id with its token and the store's raw purchase object, cast
 * unchecked to T.
 */
package blob.store;

public final class PurchaseInfo<T> {
	public final String productId;
	public final String purchaseToken;
	public final T purchase;

	@SuppressWarnings("unchecked")
	public PurchaseInfo(String productId, String purchaseToken, Object purchase) {
		this.productId = productId;
		this.purchaseToken = purchaseToken;
		this.purchase = (T) purchase;
	}
}
