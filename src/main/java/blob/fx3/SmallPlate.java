/*
 * Small plate keeps the small hall layout from slot 52 but raises the top of the decay range and
 * steps size by 2, giving 8, 10 and so on up to 20 m.
 */
package blob.fx3;

import blob.effects15.EffectPage;
import blob.param.curve.SegmentedCurve.Segment;

public final class SmallPlate extends SmallHall {
    @Override
    public final Segment getDecayRange() {
        return new Segment(33.5247f, 261.2277f, 5.0f);
    }

    @Override
    public final void reset() {
        addParams(52);
    }

    @Override
    public final String getName() {
        return "Small Plate";
    }

    // overrides SmallHall
    @Override
    public final Segment size() {
        return new Segment(8.0f, 20.0f, 2.0f);
    }

    public SmallPlate(EffectPage module) {
        super(module);
    }
}
