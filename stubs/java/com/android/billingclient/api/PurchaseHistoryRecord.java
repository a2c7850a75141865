package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord (Google's library is not served here): a
 * past purchase, never acknowledged; this stand-in has no history, so none is ever made.
 */
public final class PurchaseHistoryRecord {
}
