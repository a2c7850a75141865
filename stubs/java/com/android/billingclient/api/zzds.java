package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's internal {@code zzds} (Google's library is not served here): the
 * transformer type of a billing log request; the project only keeps and compares it.
 */
public final class zzds {
}
