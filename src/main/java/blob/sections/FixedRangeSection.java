/*
 * Low-cut band whose two overrides ignore their arguments: gainAtIndex returns -0.1 and bandGainAt
 * returns 0.6 in every case.
 */
package blob.sections;

import blob.equalizer3.Band;
import blob.equalizer3.DeprecatedLowcutBand;

public final class FixedRangeSection extends DeprecatedLowcutBand {

    @Override
    public final float gainAtIndex(int i) {
        return -0.1F;
    }

    @Override
    public final float bandGainAt(int pid0, Band pid, int input, float start) {
        return 0.6F;
    }
}
