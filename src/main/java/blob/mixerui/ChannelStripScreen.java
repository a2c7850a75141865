package blob.mixerui;

import blob.sections.OscMessageCodec;
import blob.mixer15.SendListener;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixfx.SendTapConfigPanel;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

public final class ChannelStripScreen extends SendTapConfigPanel {

    /**
     * Outgoing changes from this screen are encoded by an OscMessageCodec built for its mixer
     * target.
     */
    @Override
    public final SendListener getSendTarget() {
        return new OscMessageCodec(this.sendSource);
    }

    /**
     * Every active send gets its own row: the codec sets the tap of each channel's send to one
     * bus at a time.
     */
    @Override
    public final int getStripCount() {
        return 1;
    }

    /**
     * The row follows the name of the send's target channel. A send without a target shows the
     * send's own display name.
     */
    @Override
    public final Slot<String> getSendLabel(SendTrack send) {
        ProcessorModule target = this.sendSource.getChannelOf(send);
        if (target == null) return ValueHolder.createString(send.getDisplayName());
        return target.settings.getName();
    }

    public ChannelStripScreen(ActivityNavigator navigator, ProcessorModule parent, MixerBase mixerModel) {
        super(navigator, parent, mixerModel);
    }
}
