/*
 * Supplies fixed codes one apart: base 0x1000, primary 0x1001 and secondary 0x1002.
 */
package blob.filterchain;

import blob.params.CodeSet;

public final class ParamIds extends CodeSet {
    @Override
    public final int getSecondaryCode() {
        return 0x1002;
    }

    @Override
    public final int getBaseCode() {
        return 0x1000;
    }

    @Override
    public final int getPrimaryCode() {
        return 0x1001;
    }
}
