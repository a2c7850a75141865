/*
 * A NoEffect placeholder that hands its unit count to the parent and reports the name "External".
 */
package blob.effects6;

import blob.binding.NoEffect;

public final class ExternalSource extends NoEffect {
    private static final String NAME = "External";

    public ExternalSource(int units) {
        super(units);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
