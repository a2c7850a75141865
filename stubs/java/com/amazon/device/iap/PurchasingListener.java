package com.amazon.device.iap;

/** Stand-in for Amazon's in-app purchasing PurchasingListener (no reachable registry serves it). */
public interface PurchasingListener {
    void onUserDataResponse(UserDataResponse response);
}
