/*
 * Converts the old peakHolddB index into a hold time stored under peakHoldMs and leaves the old
 * key in place.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class PeakHoldMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        int value;
        // A missing key reads as 3, and 3 or any unknown index maps to 2000. Index 0 gives 0, and
        // indexes 1 to 5 give 4000, 3000, 2000, 1000 and 500.
        switch (data.getInt(3, "peakHolddB")) {
            case 0:
                value = 0;
                break;
            case 1:
                value = 4000;
                break;
            case 2:
                value = 3000;
                break;
            case 3:
            default:
                value = 2000;
                break;
            case 4:
                value = 1000;
                break;
            case 5:
                value = 500;
                break;
        }
        data.putInt(value, "peakHoldMs");
    }
}
