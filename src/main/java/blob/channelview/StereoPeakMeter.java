package blob.channelview;

import blob.automation.AutomationSource;
import blob.chart2.AbstractDiagram;
import blob.screen.ActivityNavigator;

public final class StereoPeakMeter extends PeakMeter {

    public AutomationSource leftSignal;
    public AutomationSource rightSignal;

    public StereoPeakMeter(ActivityNavigator context, AbstractDiagram meter) {

        super(context, meter);
    }

    @Override public final void dispose() {

        // Clearing leftSignal makes MeterUpdater return early. rightSignal is kept.
        if (leftSignal == null) return;

        leftSignal = null;
    }
}
