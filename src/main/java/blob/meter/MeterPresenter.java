package blob.meter;

import blob.layout.ChannelLayout;
import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;

public final class MeterPresenter extends DefaultMeteringSettings {
    public MeterPresenter(ChannelLayout data) {
        super(data);

        // Registers the main range under key 1 once the base layout is built.
        this.markTapPoint(1, data.mainRange);
    }
}
