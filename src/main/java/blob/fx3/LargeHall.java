/*
 * A SmallHall preset that binds its parameters from slot 13 and overrides the decay, size and
 * pre-delay Segment getters. getPreDelayRange is final, so LargePlate and VocalPlate inherit it
 * unchanged.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public class LargeHall extends SmallHall {

    public LargeHall(EffectPage module) {
        super(module);
    }

    @Override
    public Segment getDecayRange() {
        return new Segment(33.5247f, 536.5826f, 5.0f);
    }

    @Override
    public void reset() {
        addParams(13);
    }

    @Override
    public String getName() {
        return "Large Hall";
    }

    @Override
    public Segment size() {
        return new Segment(16.0f, 36.0f, 2.0f);
    }

    @Override
    public final Segment getPreDelayRange() {
        return new Segment(0.0f, 200.0f, 1.0f);
    }
}
