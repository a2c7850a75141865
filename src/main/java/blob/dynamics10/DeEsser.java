/*
 * Builds a de-esser channel from the first three raw routes of a DynamicsPlugin: frequency, range
 * and a FULL/HF mode choice. Range stands in for the channel's bass control. Frequency and range
 * are the level controls. Processing values are mapped through a kind-0 ProcessorFactory.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.routing.ModuleFactory;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.dynamics2.ParamKeys;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;

public final class DeEsser extends EqChannelBase<EqChannelModel>
{
    public final FloatValueBinding freqParam;
    public final FloatValueBinding rangeParam;

    /**
     * Callers asking for the bass control get the range binding instead.
     */
    @Override
    public final Slot<Float> getBass()
    {
        return this.rangeParam;
    }

    /**
     * The returned mapper scales each value by -20, so 0.5 becomes -10.
     */
    @Override
    public final FloatMapper createProcessor()
    {
        return new ProcessorFactory(0);
    }

    public DeEsser(DynamicsPlugin module)
    {
        super(module, false, true, false);

        {
            FieldFactory         fRef   = module.rawRoutes[0];
            // Frequency runs from 800 to 8000 Hz with whole-number display.
            FormattedLabel fLabel = new FormattedLabel(800f, 8000f, 130f, " Hz", 0, "Freq", 0.5f);

            this.freqParam = new FloatValueBinding(fRef, fLabel);

            this.bindTyped(ParamKeys.FREQ, this.freqParam);
        }

        {
            FieldFactory         rRef   = module.rawRoutes[1];
            TextLabel rLabel = new TextLabel(0f, 12f, 0.5f, " dB", 1, "Range", 0.5f);

            // The same route is passed as both halves of the pair, so both sides read and write
            // one stored value.
            this.rangeParam = ModuleFactory.wrapPair(rRef, rRef, rLabel);

            this.bindTyped(((ParamKeys.CompressorKeys) null).RANGE, this.rangeParam);
        }
        {
            FieldFactory mode = module.rawRoutes[2];

            String[] options = new String[]
                    {
                            "FULL",
                            "HF"
                    };

            // FULL and HF are the only two choices, and letter case is ignored when matching them.
            this.setModeSlot(new FieldFactory.CaseInsensitiveChoice(mode, options, null));
        }
    }

    /**
     * Lists frequency first, then range; the mode choice is not a level control.
     */
    @Override
    public final List<Slot<Float>> getLevelList()
    {
        FloatValueBinding fParam = this.freqParam;
        FloatValueBinding rParam = this.rangeParam;

        return ListUtils.listOfTwo(fParam, rParam);
    }
}
