/*
 * A control with no track channel: createTrackControl returns null, and getChannels returns only
 * the two views of the phones channel. setVolume dispatches a fixed key under 4367 for stage 0 or
 * stage 2 through the session registry under "dsp". Every other stage is ignored.
 */
package blob.dsp.control;

import blob.mixer10.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.phone.PhoneMenu;
import blob.send.ChannelSend;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class MainBusControl extends UsbRecorder
{
    public final MixerConsole session;

    public MainBusControl(MediaStatusProvider statusProvider, MixerConsole session)
    {
        super(statusProvider);

        this.session = session;
    }

    @Override
    public ProcessorModule createTrackControl(MixerBase<?> session)
    {
        // Always null. getChannels below does not call it.
        return null;
    }

    @Override
    public ChannelSend[] getChannels()
    {
        MixerBase session = this.session;
       // The cast requires the model to be a PhoneMenu, or it throws ClassCastException.
       ProcessorModule channel = session.channels[((PhoneMenu) session.model).phones.offset];
        
       ChannelSend[] sends = new ChannelSend[2];
       sends[0] = channel.owner.createPrimaryView(channel);
       sends[1] = channel.owner.createSecondaryView(channel);
        return sends;
    }

    @Override
    public void setVolume(int stage)
    {
        MixerConsole session = this.session;
        // Stage 0 sends action 1 and stage 2 sends action 3, both with operands 255 and 0. Each
        // case ends with break, so there is no fall-through.
        switch (stage)
        {
            case 0:
                {
                    var registry = session.registry;
                    var dto = new KeyDto();
                    dto.key = NetHeaderBase.formatQuad(4367, 1, 255, 0);
                    registry.dispatch(dto, "dsp");
                    break;
                }

            case 2:
                {
                    var registry = session.registry;
                    var dto = new KeyDto();
                    dto.key = NetHeaderBase.formatQuad(4367, 3, 255, 0);
                    registry.dispatch(dto, "dsp");
                    break;
                }
        }
    }

}
