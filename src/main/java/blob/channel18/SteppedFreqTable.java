package blob.channel18;

import blob.scale.DbTable;

/**
 * Stepped table with finer steps below an offset of -6.
 */

public final class SteppedFreqTable extends DbTable {

    @Override
    public float[] getTableValues() {
        // Steps shrink below -6, to 0.8, 0.2 and 0.6, and values stay descending.
        return new float[] {
                scaleToLevel(-0.5f), scaleToLevel(-1),
                scaleToLevel(-2), scaleToLevel(-3),
                scaleToLevel(-4), scaleToLevel(-5),
                scaleToLevel(-6), scaleToLevel(-6.8f),
                scaleToLevel(-7.6f), scaleToLevel(-8.4f),
                scaleToLevel(-8.6f), scaleToLevel(-9.2f),
                scaleToLevel(-9.8f),
        };
    }

    /**
     * Maps an offset linearly: 128 per unit, starting from 1290.
     */
    public static float scaleToLevel(float offset) {
        // For example, -6.8 gives 419.6 and -9.8 gives 35.6.
        return offset * 128.0f + 1290.0f;
    }
}
