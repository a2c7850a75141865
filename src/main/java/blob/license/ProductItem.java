package blob.license;

import blob.licensesources.ConsoleSource;
import blob.license4.LicenseData;
import blob.licensing.FeatureCatalog;

import java.util.Date;

/**
 * isTimed is true when either an expiry date or a period is set. fromLicense never sets the
 * period.
 */
public final class ProductItem<T> {
    public ConsoleSource source;
    public String label;
    public T value;
    public LicenseData license;
    public int position;
    public ProductItemPeriod period;
    public Date expiryDate;
    public String displayName;
    public String subtitle;
    /** Store text of the product, shown under its name. */
    public String description;
    /** Store price, already formatted for display. */
    public String price;
    /** Why a placeholder item (position -1) cannot be bought, such as the store being unavailable. */
    public String message;
    /** What the product covers, appended to the description when set. */
    public String scope;
    /** Key for deactivating an active license; with none, no Deactivate action is offered. */
    public Object deactivateKey;
    /** The store's own offer object, handed back to the store on purchase. */
    public Object productOffer;

    public final boolean isTimed() {
        return this.expiryDate != null || this.period != null;
    }

    public static ProductItem<Object> fromLicense(LicenseData licenseData, int i) {
        ProductItem<Object> productItem = new ProductItem<>();
        productItem.position = i;
        ConsoleSource findFeature = FeatureCatalog.findFeature(licenseData.feature);
        productItem.source = findFeature;
        // The raw feature id stays as the display name when the catalog has no entry for it.
        productItem.displayName = licenseData.feature;
        if (findFeature != null) {
            productItem.displayName = findFeature.getDisplayName();
        }
        productItem.license = licenseData;
        // A validUntil of zero or less leaves expiryDate null.
        if (licenseData.validUntil > 0) {
            productItem.expiryDate = new Date(licenseData.validUntil);
        }
        return productItem;
    }

    public static final class ProductItemPeriod {
        public int unit;
        public int count;

        @Override
        public final String toString() {
            String str;
            StringBuilder sb = new StringBuilder();
            sb.append(this.count);
            sb.append(" ");
            // Unit 1 means week, 2 month and 3 year; any other value means day. For example, count
            // 2 with unit 2 gives "2 months". The "s" is added only when count is above 1, so
            // count 0 gives "0 day".
            int i = this.unit;
            if (i == 1) {
                str = "week";
            } else if (i == 2) {
                str = "month";
            } else if (i != 3) {
                str = "day";
            } else {
                str = "year";
            }
            sb.append(str);
            String sb2 = sb.toString();
            if (this.count > 1) {
                return sb2.concat("s");
            }
            return sb2;
        }
    }
}
