package com.amazon.device.iap;

import android.content.Context;

/**
 * Stand-in for Amazon's in-app purchasing PurchasingService (no reachable registry serves it). It
 * answers unpaid: a user-data request is answered at once, on the calling thread, with
 * NOT_SUPPORTED and no user, so no purchase is ever made or restored.
 */
public final class PurchasingService {
    private static volatile PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        PurchasingListener current = listener;
        if (current != null) {
            current.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.NOT_SUPPORTED));
        }
    }
}
