/*
 * Sends player commands through the session registry: each action builds a KeyDto whose key is
 * formatQuad with 4366 first, then an action code and two operands, and dispatches it under "dsp".
 * setVolume turns stages into sendMode codes, setMode sends the chosen filtered file entry, and
 * setSelection packs a frame position into the two operands. The constructor registers a
 * preference slot whose listener is bound to this control. getChannels puts the views of the
 * phones channel and of the channel from createTrackControl into one array.
 */
package blob.dsp.control;

import blob.buffer.ByteStream;
import blob.mixer10.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.binding7.Slot;
import blob.phone.PhoneMenu;
import blob.send.ChannelSend;
import blob.usbplayer4.UsbFileEntry;
import blob.pref.PrefFactory;
import blob.wing.ValueListener;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class BusSendControl extends UsbPlayer
{
    public final MixerConsole session;

    public BusSendControl(MainBusControl mainControl, MediaStatusProvider statusProvider, MixerConsole session)
    {
        super(mainControl, statusProvider);

        this.session = session;

        {
            PrefFactory prefs = session.prefs;

            // The block only scopes prefs. The slot keyed by the text of 9742 gets a listener
            // bound to this control before it is stored in the session registry.
            Slot busMode = prefs.resourcePref(0, String.valueOf(9742));
            busMode.addListener(new ValueListener(9, this));
            session.registry.put(busMode);
        }
    }

    @Override
    public ProcessorModule createTrackControl(MixerBase<?> session)
    {
        // Uses the session passed in, not the field. The channel is two places past the aux bus
        // offset; for example, offset 8 gives channels[10].
        int channelIndex = session.model.auxBus.offset + 2;
        return session.channels[channelIndex];
    }

    /**
     * Only the action code varies; the operands are always 255 and 0. For example, mode 2 yields
     * formatQuad(4366, 2, 255, 0).
     */
    public void sendMode(int mode)
    {
        var registry = session.registry;
        var dto = new KeyDto();
        dto.key = NetHeaderBase.formatQuad(4366, mode, 255, 0);
        registry.dispatch(dto, "dsp");
    }

    @Override
    public ChannelSend[] getChannels()
    {
        MixerBase session = this.session;
        ProcessorModule trackControl = createTrackControl(session);
        // The cast requires the model to be a PhoneMenu; any other model type throws
        // ClassCastException.
        PhoneMenu model = (PhoneMenu) session.model;
        int channelIndex = model.phones.offset;
        ProcessorModule selectedChannel = session.channels[channelIndex];
        
        // The order is fixed: the phones channel's primary and secondary views, then the track
        // channel's primary and secondary views.
        ChannelSend[] result = new ChannelSend[4];
        result[0] = selectedChannel.owner.createPrimaryView(selectedChannel);
        result[1] = selectedChannel.owner.createSecondaryView(selectedChannel);
        result[2] = trackControl.owner.createPrimaryView(trackControl);
        result[3] = trackControl.owner.createSecondaryView(trackControl);
        return result;
    }

    @Override
    public void setMode(int v)
    {
        // v indexes filteredFiles, not an unfiltered list, so it must be in range for that list.
        // The entry's selected flag becomes 256 or 0 in the last operand.
        UsbFileEntry entry = (UsbFileEntry) filteredFiles.get(v);
        var registry = session.registry;
        var dto = new KeyDto();
        dto.key = NetHeaderBase.formatQuad(4366, 5, entry.index, entry.selected ? 256 : 0);
        registry.dispatch(dto, "dsp");
    }

    @Override
    public void setVolume(int stage)
    {
        // Stage 5 maps to code 0 and stage 6 to code 4. Stages 2, 3, 4 and any other value send
        // nothing.
        switch (stage)
        {
            case 0 -> sendMode(1);
            case 1 -> sendMode(2);
            case 5 -> sendMode(0);
            case 6 -> sendMode(4);
        }
    }

    @Override
    public void setSelection(int frames)
    {
        var registry = session.registry;
        var dto = new KeyDto();
        // putShort writes each 16-bit half of frames into two bytes. The key then takes byte 0 as
        // the third operand and bytes 1 and 2 as a 16-bit value with byte 2 high. Byte 3 is not
        // sent.
        byte[] frameBytes = new byte[4];
        ByteStream.putShort(frameBytes, 0, frames);
        ByteStream.putShort(frameBytes, 2, frames >> 16);
        int value = (frameBytes[2] & 255) << 8 | frameBytes[1] & 255;
        dto.key = NetHeaderBase.formatQuad(4366, 6, frameBytes[0] & 255, value);
        registry.dispatch(dto, "dsp");
    }
}
