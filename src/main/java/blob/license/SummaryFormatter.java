/*
 * Builds a bullet list with one line per license, "- name" followed by ": date" when validUntil is
 * positive. The name is the catalog's display name when the feature is known and the raw feature
 * key otherwise. The date uses the shared date format, and an empty list yields an empty string.
 */
package blob.license;

import blob.licensing.FeatureCatalog;
import blob.licensesources.ConsoleSource;
import blob.license4.LicenseData;
import blob.uihints.AndroidMeterView;
import blob.util2.StringUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class SummaryFormatter {
    public final AndroidMeterView store;

    public SummaryFormatter(AndroidMeterView store) {
        this.store = store;
    }

    public static String format(ArrayList list) {
        StringBuilder builder = new StringBuilder();
        DateFormat dateFormat = StringUtils.getDateFormat();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            LicenseData license = (LicenseData) iterator.next();
            ConsoleSource feature = FeatureCatalog.findFeature(license.feature);
            String name = license.feature;
            if (feature != null) {
                name = feature.getDisplayName();
            }

            builder.append("- ").append(name);
            // A validUntil of 0 or below prints no date, so an unknown feature key "x" with 0
            // gives the line "- x".
            if (license.validUntil > 0L) {
                builder.append(": ").append(dateFormat.format(new Date(license.validUntil)));
            }
            builder.append("\n");
        }

        return builder.toString();
    }
}
