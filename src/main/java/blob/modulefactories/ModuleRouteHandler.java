package blob.modulefactories;

import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.e4.Pair2;
import blob.binding2.BindableSetting;
import blob.binding7.Callback;

/**
 * Links the owner channel with the channel right after it in graph.channels.
 */
public final class ModuleRouteHandler extends BindableSetting implements Callback {
    public final blob.module.ProcessorModule owner;
    public final blob.sonicview.SonicViewMixer graph;

    public ModuleRouteHandler(blob.module.ProcessorModule a1, blob.sonicview.SonicViewMixer a2) {
        this.owner = a1;
        this.graph = a2;
    }

    @Override
    public final void onValueChanged(Object o, Object o1) {
        Boolean b1 = (Boolean) o;
        Pair2<blob.module.ProcessorModule, blob.module.ProcessorModule> j1 = createPipeline();
        blob.module.ProcessorModule b2 = j1.second;
        // While linked, the partner channel is deactivated, and unlinking reactivates it.
        boolean z = !b1;
        blob.mixsession.MixerBase mixer = this.graph;
        b2.setActive(mixer, z);
        blob.module.ProcessorModule a1 = j1.first;
        a1.channelState.active = b1;
        if (b1) {
            // While linked, the owner borrows the partner's input and output buses. Both are
            // cleared again on unlink.
            a1.sendBus = b2.inputBus;
            a1.returnBus = b2.outputBus;
        } else {
            a1.sendBus = null;
            a1.returnBus = null;
        }
        // Bus assignments have changed, so every send on every channel is resynced before one task
        // is scheduled at the end.
        blob.module.ProcessorModule[] channels = mixer.channels;
        int length = channels.length;
        int i = 0;
        while (i < length) {
            blob.module.ProcessorModule c1 = channels[i];
            i++;
            SendTrack[] sends = c1.main.sends;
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
        // The owner must not be the last channel. Otherwise index + 1 throws an
        // ArrayIndexOutOfBoundsException.
        blob.module.ProcessorModule next = channels[owner.channelState.index + 1];
        return new Pair2<>(owner, next);
    }
}
