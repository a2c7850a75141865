/*
 * Holds a name, an integer type and a license source, all fixed at construction.
 */
package blob.licensing;

import blob.licensesources.ConsoleSource;

public final class LicenseEntry {
    public final String name;

    public final int type;

    public final ConsoleSource feature;

    public LicenseEntry(String name, int saType, ConsoleSource feature) {
        this.name = name;
        this.type = saType;
        this.feature = feature;
    }
}
