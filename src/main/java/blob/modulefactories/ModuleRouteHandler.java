/*
 * Links a channel to the channel after it when a boolean setting changes. On true, the partner is
 * switched inactive and the owner's send and return buses point at the partner's input and output.
 * On false, the partner is reactivated and both buses are cleared. Every send of every channel is
 * then resynced, and the mixer schedules a task.
 */
package blob.modulefactories;

import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.e4.Pair2;
import blob.binding2.BindableSetting;
import blob.binding7.Callback;

public final class ModuleRouteHandler extends BindableSetting implements Callback {
    public final blob.module.ProcessorModule owner;
    public final blob.sonicview.SonicViewMixer graph;

    public ModuleRouteHandler(blob.module.ProcessorModule owner, blob.sonicview.SonicViewMixer graph) {
        this.owner = owner;
        this.graph = graph;
    }

    @Override
    public final void onValueChanged(Object value, Object source) {
        Boolean linked = (Boolean) value;
        Pair2<blob.module.ProcessorModule, blob.module.ProcessorModule> pair = createPipeline();
        blob.module.ProcessorModule partner = pair.second;
        // The partner's activity is always the opposite of the link flag.
        boolean partnerActive = !linked;
        blob.mixsession.MixerBase mixer = this.graph;
        partner.setActive(mixer, partnerActive);
        blob.module.ProcessorModule owner = pair.first;
        owner.channelState.active = linked;
        if (linked) {
            owner.sendBus = partner.inputBus;
            owner.returnBus = partner.outputBus;
        } else {
            owner.sendBus = null;
            owner.returnBus = null;
        }
        blob.module.ProcessorModule[] channels = mixer.channels;
        int length = channels.length;
        int i = 0;
        while (i < length) {
            blob.module.ProcessorModule channel = channels[i];
            i++;
            SendTrack[] sends = channel.main.sends;
            for (SendTrack sendTrack : sends) {
                ((SendFader) sendTrack).syncFromChannel(mixer);
            }
        }
        mixer.scheduleTask();
    }

    @Override
    public final void onReconnect() {
    }

    @Override
    public final Pair2<blob.module.ProcessorModule, blob.module.ProcessorModule> createPipeline() {
        blob.module.ProcessorModule[] channels = graph.channels;
        blob.module.ProcessorModule owner = this.owner;
        // The partner is the next entry in channels, so an owner at the last index makes this
        // throw ArrayIndexOutOfBoundsException.
        blob.module.ProcessorModule next = channels[owner.channelState.index + 1];
        return new Pair2<>(owner, next);
    }
}
