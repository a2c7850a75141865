/*
 * A LargeHall preset that binds its parameters from slot 91 and narrows the decay and size
 * Segments. It keeps LargeHall's pre-delay range, which is final and cannot be overridden.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public final class VocalPlate extends LargeHall {

    public VocalPlate(EffectPage module) {
        super(module);
    }

    @Override
    public final Segment getDecayRange() {
        return new Segment(33.5247f, 330.0858f, 5.0f);
    }

    @Override
    public final void reset() {
        addParams(91);
    }

    @Override
    public final String getName() {
        return "Vocal Plate";
    }

    @Override
    public final Segment size() {
        return new Segment(8.0f, 20.0f, 2.0f);
    }
}
