package blob.dirout;

import blob.gainmix.ViewModelWrapper;
import blob.mixsession.MixerBase;
import blob.send.ChannelSend;

/**
 * Resets the session's gains like the default initUi, and also pulls down the send that feeds
 * the direct outputs (the talkback container's bus, or a fresh send when there is none).
 */
public final class DirOutProcessor extends ViewModelWrapper {
    public ChannelSend sourceModel;

    public DirOutProcessor(MixerBase<?> session) {
        super(session);
    }

    @Override
    public void resetAllGains() {
        super.resetAllGains();
        silence(sourceModel);
    }
}
