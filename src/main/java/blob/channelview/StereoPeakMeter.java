/*
 * Peak meter fed by a left and a right channel signal; dispose clears the left one, which makes
 * MeterUpdater stop at its null check.
 */
package blob.channelview;

import blob.send.ChannelSend;
import blob.chart2.AbstractDiagram;
import blob.screen.ActivityNavigator;

public final class StereoPeakMeter extends PeakMeter {

    public ChannelSend leftSignal;
    public ChannelSend rightSignal;

    public StereoPeakMeter(ActivityNavigator context, AbstractDiagram meter) {

        super(context, meter);
    }

    @Override public final void dispose() {

        if (leftSignal == null) return;

        leftSignal = null;
    }
}
