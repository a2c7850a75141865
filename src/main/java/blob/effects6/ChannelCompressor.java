/*
 * A GateModule variant used by the Vintage Channel effect, whose createProcessor returns a new
 * SerialHelper built with 0 on every call.
 */
package blob.effects6;

import blob.dynamics10.GateModule;
import blob.eq3.EqChannelModel;
import blob.format.SerialHelper;
import blob.param.curve.FloatMapper;

public final class ChannelCompressor extends GateModule {
    public ChannelCompressor(EqChannelModel channel) {
        super(channel);
    }

    @Override
    public FloatMapper createProcessor() {
        return new SerialHelper(0);
    }
}
