/*
 * Runs one of two deferred jobs chosen by mode. Mode 0 passes index to the activity renderer's
 * applyMode, and any other mode sends an OSC "/copy" message built from a channel's name and index
 * plus this task's index. The payload's type must match the mode, since it is cast without a
 * check.
 */
package blob.launcher;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

import blob.channel14.ChannelBase;
import blob.events.StageView;
import blob.osc2.OscMessageBuilder;
import blob.x32copy.X32CopyModule;

public final class OscCopyTask implements Runnable {
    public final int index;
    public final int mode;
    public final Object payload;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                StageView stageView = ((BaseLauncherActivity) this.payload).application.renderer;
                if (stageView != null) {
                    stageView.applyMode(this.index);
                    return;
                }
                return;
            default:
                // A channel named "ch" at index 3 with task index 5 yields /copy with arguments
                // "ch", 3, 5, dispatched as an "sndOsc" action through the channel host's session
                // scheduler.
                ChannelBase channelBase = (ChannelBase) this.payload;
                X32CopyModule x32CopyModule = channelBase.host;
                String str = channelBase.name;
                int i = channelBase.index;
                ByteActionDto byteActionDto = new ByteActionDto();
                OscMessageBuilder oscMessageBuilder = new OscMessageBuilder();
                oscMessageBuilder.reset(3, "/copy");
                oscMessageBuilder.addString(str);
                oscMessageBuilder.addInt(i);
                oscMessageBuilder.addInt(this.index);
                byteActionDto.data = oscMessageBuilder.build();
                x32CopyModule.session.scheduler.dispatch(byteActionDto, "sndOsc");
                return;
        }
    }

    public OscCopyTask(int index, int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
        this.index = index;
    }
}
