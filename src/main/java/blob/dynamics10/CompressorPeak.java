/*
 * Builds a peak compressor whose five controls come from consecutive raw routes, starting at a
 * caller-chosen offset in the module. The routes are threshold, ratio, a fast switch, release and
 * a peak switch. Threshold, ratio and release become the level controls, and the two booleans are
 * bound by name.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.eq3.EqChannelModel;
import blob.param.ReleaseParam;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;

public class CompressorPeak extends DynamicsBase
{
    public final Slot<Boolean> fastParam;
    public final Slot<Boolean> peakParam;

    /**
     * The offset must leave room for offset + 4 inside module.rawRoutes; for example, offset 3
     * reads routes 3 to 7.
     */
    public CompressorPeak(EqChannelModel module, int offset)
    {
        super(module, true, true, true);

        FieldFactory thrRef  = module.rawRoutes[offset];
        FieldFactory ratRef  = module.rawRoutes[offset + 1];
        FieldFactory bypass  = module.rawRoutes[offset + 2];
        FieldFactory holdRef = module.rawRoutes[offset + 3];
        FieldFactory peak    = module.rawRoutes[offset + 4];

        this.setThreshold(new FloatValueBinding(thrRef, new TextLabel(-30f, 18f, 0.5f, " dB", 1, "Thr", 1f)));

        // Ratio is a stepped slider limited to the 17 listed values, from 1.1 up to 100.
        this.setRatio(ratRef.createSlider(new float[] {1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2f, 2.5f, 3f, 3.5f, 4f, 5f, 6f, 8f, 10f, 20f, 50f, 100f}, "Ratio"));

        // The route held in the variable named bypass supplies the "fast" switch.
        this.fastParam = bypass.wrapState(null, 1);

        this.bindValue("fast", fastParam);

        this.setRelease(new FloatValueBinding(holdRef, new ReleaseParam()));

        this.peakParam = peak.wrapState(null, 1);

        this.bindValue("peak", peakParam);
    }

    /**
     * Only the three float controls are listed; the fast and peak switches are left out.
     */
    @Override
    public final List<Slot<Float>> getLevelList()
    {
        return ListUtils.listOfThree(threshold, ratio, release);
    }
}
