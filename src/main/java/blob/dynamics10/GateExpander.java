/*
 * Builds a gate/expander channel from raw routes 0 to 5. Those routes give threshold, a paired
 * range, hold, release, a fast switch and a GATE/EXP mode choice. Range is returned as the bass
 * control. The four float controls form the level list, and processing uses a new ControlHelpers
 * mapper.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.routing.ModuleFactory;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.param.ReleaseParam;
import blob.dynamics2.ParamKeys;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.console5.ControlHelpers;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;

public class GateExpander extends EqChannelBase<EqChannelModel>
{
    public final FloatValueBinding rangeParam;
    public final Slot<Boolean> fastParam;

    @Override
    public final Slot<Float> getBass()
    {
        return this.rangeParam;
    }

    public GateExpander(EqChannelModel module)
    {
        super(module, false, true, false);

        FieldFactory thrRef    = module.rawRoutes[0];
        FieldFactory rangeRef  = module.rawRoutes[1];
        FieldFactory holdRef   = module.rawRoutes[2];
        FieldFactory releaseRef = module.rawRoutes[3];
        FieldFactory bypass    = module.rawRoutes[4];
        FieldFactory expRef    = module.rawRoutes[5];

        // Threshold runs from -40 to 0 dB, so it never goes above unity.
        this.setThreshold(new FloatValueBinding(thrRef, new TextLabel(-40f, 0f, 0.5f, " dB", 1, "Thr", 1f)));

        {
            TextLabel rangeLabel = new TextLabel(0f, 40f, 0.5f, " dB", 1, "Range", 1f);

            // The same route is passed to both sides of the pair, so they share one stored value.
            this.rangeParam = ModuleFactory.wrapPair(rangeRef, rangeRef, rangeLabel);

            this.bindTyped(((ParamKeys.CompressorKeys) null).RANGE, rangeParam);
        }

        // Hold runs from 10 to 4000 ms.
        this.setHold(new FloatValueBinding(holdRef, new FormattedLabel(10f, 4000f, 130f, " ms", 0, "Hold", 0.5f)));

        this.setRelease(new FloatValueBinding(releaseRef, new ReleaseParam()));

        // Route 4, held in the variable named bypass, backs the "fast" switch.
        this.fastParam = bypass.wrapState(null, 1);

        this.bindValue("fast", fastParam);

        // The mode choice offers only GATE and EXP.
        this.setModeSlot(expRef.createChoice(new String[]{"GATE", "EXP"}, "Mode", 0f));
    }

    /**
     * This method is not final, so subclasses may supply another mapper; each call returns a new
     * instance.
     */
    @Override
    public FloatMapper createProcessor()
    {
        return new ControlHelpers();
    }

    @Override
    public final List<Slot<Float>> getLevelList()
    {
        Slot tParam    = this.threshold;
        FloatValueBinding rParam = this.rangeParam;
        Slot hParam    = this.hold;
        Slot gainParam = this.release;

        // Lists threshold, range, hold and release in that order; the fast switch and mode are
        // left out.
        return ListUtils.listOfFour(tParam, rParam, hParam, gainParam);
    }
}
