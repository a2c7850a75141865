package blob.mixerui;

import blob.sections.OscMessageCodec;
import blob.mixer15.SendListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixfx.SendTapConfigPanel;
import blob.screen.ActivityNavigator;

public final class ChannelStripScreen extends SendTapConfigPanel {

    /**
     * Outgoing changes from this screen are encoded by an OscMessageCodec built for its mixer
     * target.
     */
    @Override
    public final SendListener getSendTarget() {
        return new OscMessageCodec(this.sendSource);
    }

    public ChannelStripScreen(ActivityNavigator navigator, ProcessorModule parent, MixerBase mixerModel) {
        super(navigator, parent, mixerModel);
    }
}
