/*
 * Builds a saturation channel with five float controls. Drive, harmonics, color and trim come from
 * raw routes 0 to 3, each as a pair on one route. Mix comes from route 4 through the module's
 * shared mix curve. Each control is bound by name. Mix is the volume control, and the other four
 * are the level controls.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.routing.ModuleFactory;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.param.curve.FloatMapper;
import blob.param.curve.TextLabel;
import blob.console5.ControlHelpers;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.param4.Parameter2;
import blob.util2.ListUtils;

public class Saturation extends EqChannelBase<EqChannelModel>
{
    public final FloatValueBinding driveParam;
    public final FloatValueBinding harmonicsParam;
    public final FloatValueBinding colorParam;
    public final FloatValueBinding trimParam;
    public final FloatValueBinding mixParam;

    @Override
    public final Slot<Float> getVolume()
    {
        // The mix binding serves as the channel volume.
        return mixParam;
    }

    public Saturation(EqChannelModel module)
    {
        super(module, false, true, false);

        {
            FieldFactory    dRef   = module.rawRoutes[0];
            // Drive runs from 10 to 100 percent in whole-percent steps.
            TextLabel dLabel = new TextLabel(10f, 100f, 1f, " %", 0, "Drive", 0.5f);
            this.driveParam = ModuleFactory.wrapPair(dRef, dRef, dLabel);

            this.bindValue("drive", this.driveParam);
        }
        {
            FieldFactory         hRef   = module.rawRoutes[1];
            // Harmonics is symmetric around zero, from -100 to 100, with no unit.
            TextLabel hLabel = new TextLabel(-100f, 100f, 1f, "", 0, "Harmonics", 0.5f);
            this.harmonicsParam = ModuleFactory.wrapPair(hRef, hRef, hLabel);

            this.bindValue("harmonics", this.harmonicsParam);
        }
        {
            FieldFactory         cRef   = module.rawRoutes[2];
            // Color runs from -1 to 1 in 0.05 steps, shown with two decimals.
            TextLabel cLabel = new TextLabel(-1f, 1f, 0.05f, "", 2, "Color", 0.5f);
            this.colorParam = ModuleFactory.wrapPair(cRef, cRef, cLabel);

            this.bindValue("color", this.colorParam);
        }
        {
            FieldFactory         tRef   = module.rawRoutes[3];
            // Trim runs from -18 to 6 dB in 0.5 dB steps.
            TextLabel tLabel = new TextLabel(-18f, 6f, 0.5f, " dB", 1, "Trim", 0.5f);
            this.trimParam = ModuleFactory.wrapPair(tRef, tRef, tLabel);

            this.bindValue("trim", this.trimParam);
        }
        {
            FieldFactory mRef = module.rawRoutes[4];

            // Mix is the only control whose scale comes from the module's curve table and not a
            // local label.
            Parameter2 mCurve = module.table.mixCurve;

            this.mixParam = new FloatValueBinding(mRef, mCurve);
            this.bindValue("mMix", this.mixParam);
        }
    }

    @Override
    public final List<Slot<Float>> getLevelList()
    {
        Slot      dParam = this.driveParam;
        Slot      hParam = this.harmonicsParam;
        FloatValueBinding eParam = this.colorParam;
        FloatValueBinding fParam = this.trimParam;

        // Mix is left out because it is exposed through getVolume.
        return ListUtils.listOfFour(dParam, hParam, eParam, fParam);
    }

    @Override
    public FloatMapper createProcessor()
    {
        return new ControlHelpers();
    }
}
