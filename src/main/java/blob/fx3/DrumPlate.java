/*
 * A SmallHall preset named Drum Plate that binds its parameters from slot 78 and returns the same
 * size Segment (10, 24, 2) as DrumHall.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public final class DrumPlate extends SmallHall {

    public DrumPlate(EffectPage module) {
        super(module);
    }

    @Override
    public final void reset() {
        addParams(78);
    }

    @Override
    public final String getName() {
        return "Drum Plate";
    }

    @Override
    public final Segment size() {
        return new Segment(10.0f, 24.0f, 2.0f);
    }
}
