package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams (Google's library is not served here). */
public final class QueryPurchasesParams {
    /** "inapp" or "subs". */
    public final String productType;

    QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
