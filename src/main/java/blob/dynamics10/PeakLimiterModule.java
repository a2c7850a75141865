/*
 * Gain, peak reduction and a COMP or LIM mode choice on three consecutive routes from offset i, so
 * rawRoutes needs at least i+3 entries. Gain doubles as the depth and leads the level list; the
 * processor comes from ViewFactory(2).
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class PeakLimiterModule extends EqChannelBase<EqChannelModel> {
    public static final String[] modeLabels = {"COMP", "LIM"};
    public final PropertyFactory.FloatValueBinding gain;
    public final PropertyFactory.FloatValueBinding peakReduction;

    public PeakLimiterModule(EqChannelModel engine, int i) {
        super(engine, true, true, true);
        FieldFactory fieldFactory = engine.rawRoutes[i];
        blob.param.SustainParam sustainParam = new blob.param.SustainParam("Gain");
        PropertyFactory.FloatValueBinding floatValueBinding = new FloatValueBinding(fieldFactory, sustainParam);
        this.gain = floatValueBinding;
        // Bound through bind with the IN_GAIN key itself rather than its name, then shown as
        // Input.
        bind(CompressorKeys.IN_GAIN, floatValueBinding).name = "Input";
        FieldFactory fieldFactory2 = engine.rawRoutes[i + 1];
        blob.param.SustainParam sustainParam2 = new blob.param.SustainParam("Peak Reduction");
        PropertyFactory.FloatValueBinding floatValueBinding2 = new FloatValueBinding(fieldFactory2, sustainParam2);
        this.peakReduction = floatValueBinding2;
        bindNamed("peak", floatValueBinding2);
        // modeLabels fixes the positions: 0 is COMP and 1 is LIM.
        FieldFactory.CaseInsensitiveChoice choice = engine.rawRoutes[i + 2].createChoice(modeLabels, "Mode", 0.0f);
        setModeSlot(choice);
    }

    @Override
    public blob.param.curve.FloatMapper createProcessor() {
        return new blob.registry.ViewFactory(2);
    }
    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(gain, peakReduction);
    }
    @Override
    public final Slot<Float> getDepth() {
        // Same object as gain, so depth follows the first level-list entry.
        return gain;
    }
}
