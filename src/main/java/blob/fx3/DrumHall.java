/*
 * A SmallHall preset named Drum Hall that binds its parameters from slot 26 and returns its own
 * size Segment (10, 24, 2) in place of the parent's.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public final class DrumHall extends SmallHall {

    public DrumHall(EffectPage module) {
        super(module);
    }

    @Override
    public final void reset() {
        addParams(26);
    }

    @Override
    public final String getName() {
        return "Drum Hall";
    }

    @Override
    public final Segment size() {
        return new Segment(10.0f, 24.0f, 2.0f);
    }
}
