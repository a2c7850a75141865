/*
 * DbTable giving thirteen table values, each an offset passed through hzToLevel.
 */
package blob.channel18;

import blob.scale.DbTable;

/**
 * Linear table: 128 per unit offset, starting from 1290.
 */

public final class LinearFreqTable extends DbTable {

    @Override
    public float[] getTableValues() {
        return new float[] {
                hzToLevel(-0.5f), hzToLevel(-1),
                hzToLevel(-2), hzToLevel(-3),
                hzToLevel(-4), hzToLevel(-5),
                hzToLevel(-6), hzToLevel(-7),
                hzToLevel(-8), hzToLevel(-10),
                hzToLevel(-12), hzToLevel(-14),
                hzToLevel(-20),
        };
    }

    public static float hzToLevel(float offset) {
        // Each unit of offset moves the level by 128 from 1290: -0.5 gives 1226, -10 gives 10, and
        // -20 gives -1270.
        return offset * 128.0f + 1290.0f;
    }
}
