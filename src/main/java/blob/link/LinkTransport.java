package blob.link;

import blob.dsp.control.UsbRecorder;
import blob.mixers2.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.send.ChannelSend;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

/**
 * The console's drive recorder, first of its transports: commands go out as "dsp" keys.
 */
public final class LinkTransport extends UsbRecorder {
    public final MixerConsole console;

    public LinkTransport(SharedLinkState state, MixerConsole console) {
        super(state);
        this.console = console;
    }

    @Override
    public ProcessorModule createTrackControl(MixerBase<?> session) {
        // The recorder has no track channel.
        return null;
    }

    @Override
    public ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    /** Stage 0 starts and stage 2 stops the recording; the other stages send nothing. */
    @Override
    public void setVolume(int stage) {
        if (stage == 0 || stage == 2) {
            KeyDto dto = new KeyDto();
            dto.key = NetHeaderBase.formatQuad(4367, stage + 1, 255, 0);
            console.registry.dispatch(dto, "dsp");
        }
    }
}
