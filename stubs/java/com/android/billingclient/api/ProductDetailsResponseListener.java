package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetailsResponseListener (Google's library is not served here). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsResult);
}
