/*
 * An Equalizer that also counts as a ParamItem, so it can sit in typed ParamItem containers.
 */
package blob.geq;

import blob.binding.ParamItem;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;

public final class GeqNode extends Equalizer implements ParamItem
{
    public GeqNode(GainCalculator calculator)
    {
        super(calculator);
    }
}
