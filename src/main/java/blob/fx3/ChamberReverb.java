/*
 * A SmallHall-derived reverb preset named Chamber. Its reset passes base slot 104 to the inherited
 * addParams, and getDecayRange and size return this preset's own Segment values in place of the
 * parent's.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public final class ChamberReverb extends SmallHall {

    public ChamberReverb(EffectPage module) {
        super(module);
    }

    @Override
    public final Segment getDecayRange() {
        return new Segment(22.8602f, 261.2277f, 5.0f);
    }

    @Override
    public final void reset() {
        addParams(104);
    }

    @Override
    public final String getName() {
        return "Chamber";
    }

    @Override
    public final Segment size() {
        return new Segment(4.0f, 20.0f, 1.0f);
    }
}
