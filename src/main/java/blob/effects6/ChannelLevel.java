/*
 * A PeakLimiterModule variant used by the Vintage Channel effect; it passes its effect type
 * through unchanged and creates a new SerialHelper(0) as its processor.
 */
package blob.effects6;

import blob.dynamics10.PeakLimiterModule;
import blob.eq3.EqChannelModel;
import blob.format.SerialHelper;
import blob.param.curve.FloatMapper;

public final class ChannelLevel extends PeakLimiterModule {
    public ChannelLevel(EqChannelModel channel, int fxType) {
        super(channel, fxType);
    }

    @Override
    public FloatMapper createProcessor() {
        return new SerialHelper(0);
    }
}
