/*
 * A SmallHall preset named Vocal Hall that binds its parameters from slot 39. It overrides the
 * size and pre-delay Segment getters and leaves the decay range to SmallHall.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public final class VocalHall extends SmallHall {

    public VocalHall(EffectPage module) {
        super(module);
    }

    @Override
    public final void reset() {
        addParams(39);
    }

    @Override
    public final String getName() {
        return "Vocal Hall";
    }

    @Override
    public final Segment size() {
        return new Segment(8.0f, 20.0f, 2.0f);
    }

    @Override
    public final Segment getPreDelayRange() {
        return new Segment(0.0f, 200.0f, 1.0f);
    }
}
