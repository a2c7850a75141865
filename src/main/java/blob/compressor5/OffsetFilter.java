/*
 * Bar graph that derives its value from its source send, scaled by -2048.
 */
package blob.compressor5;

import blob.send.ChannelSend;
import blob.param.curve.CurveOptions;
import blob.meter4.BarGraph;
import blob.screen.ActivityNavigator;

public final class OffsetFilter extends BarGraph {
    @Override
    public final void updateValue() {
        final ChannelSend source = this.source;
        // With no source set, the previous value is kept.
        if (source == null) {
            return;
        }
        // A send value of 0.5 gives -1024, and 0 gives 0.
        this.value = -2048.0f * source.getValue();
    }
    
    public OffsetFilter(final ActivityNavigator context, final CurveOptions levels, final boolean scaleDb) {
        super(context, levels, scaleDb);
    }
}
