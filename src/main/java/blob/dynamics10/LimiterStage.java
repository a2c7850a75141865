/*
 * Defines a limiter channel that binds no routes itself. It lists the attack, hold and knee fields
 * it inherits from EqChannelBase as its level controls, and creates a new ControlHelpers mapper
 * for processing. The three constructor flags are passed through unchanged.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.param.curve.FloatMapper;
import blob.console5.ControlHelpers;
import blob.util2.ListUtils;

public final class LimiterStage extends EqChannelBase<EqChannelModel>
{
    @Override
    public final FloatMapper createProcessor()
    {
        return new ControlHelpers();
    }

    @Override
    public final List<Slot<Float>> getLevelList()
    {
        // The list reads the inherited fields as they are when it is built; the constructor here
        // assigns none of them.
        return ListUtils.listOfThree(attack, hold, knee);
    }

    public LimiterStage(EqChannelModel module, boolean sidechain, boolean detector, boolean output)
    {
        super(module, sidechain, detector, output);
    }
}
