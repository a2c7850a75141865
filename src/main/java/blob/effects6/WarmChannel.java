/*
 * Saturation section used by BusChannel. Only createProcessor is overridden, and it returns a new
 * SerialHelper built with 0.
 */
package blob.effects6;

import blob.eq3.EqChannelModel;
import blob.format.SerialHelper;
import blob.param.curve.FloatMapper;
import blob.dynamics10.Saturation;

public final class WarmChannel extends Saturation {

    public WarmChannel(EqChannelModel model) {
        super(model);
    }

    @Override
    public final FloatMapper createProcessor() {
        return new SerialHelper(0);
    }
}
