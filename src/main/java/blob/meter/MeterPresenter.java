/*
 * Default metering settings for a mixer model, with tap point 1 marked on the main bus.
 */
package blob.meter;

import blob.mixer6.MixerModel;
import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;

public final class MeterPresenter extends DefaultMeteringSettings {
    public MeterPresenter(MixerModel data) {
        super(data);

        this.markTapPoint(1, data.mainBus);
    }
}
