package blob.meters2;

import blob.gainmix.ViewModelWrapper;
import blob.mixsession.MixerBase;
import blob.send.ChannelSend;

/**
 * Resets the session's gains like the default initUi, and also pulls down the I/O meters of the
 * MeterBank the session registered, when it has one.
 */
public final class MeterRoutingSync extends ViewModelWrapper {
    public final MixerBase<?> session;

    public MeterRoutingSync(MixerBase<?> session) {
        super(session);
        this.session = session;
    }

    public final void start() {
        resetAllGains();
        MeterBank bank = session.dataStore.get(MeterBank.class);
        if (bank == null) {
            return;
        }
        for (ChannelSend meter : bank.inputMeters) {
            silence(meter);
        }
        for (ChannelSend meter : bank.outputMeters) {
            silence(meter);
        }
    }
}
