package blob.link;

import blob.binding7.Slot;
import blob.buffer.ByteStream;
import blob.dsp.control.UsbPlayer;
import blob.mixers2.MixerConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.send.ChannelSend;
import blob.usbplayer4.UsbFileEntry;
import blob.wing.ValueListener;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

/**
 * The console's drive player, second of its transports: its file list also shows the recorder's
 * files, and a change of the drive's file list key empties it for a new listing.
 */
public final class DependentLinkTransport extends UsbPlayer {
    public final MixerConsole console;

    public DependentLinkTransport(LinkTransport recorder, SharedLinkState state, MixerConsole console) {
        super(recorder, state);
        this.console = console;
        Slot listing = console.prefs.resourcePref(0, String.valueOf(9742));
        listing.addListener(new ValueListener(9, this));
        console.registry.put(listing);
    }

    public final void send(int command, int value, int extra) {
        KeyDto dto = new KeyDto();
        dto.key = NetHeaderBase.formatQuad(4366, command, value, extra);
        console.registry.dispatch(dto, "dsp");
    }

    @Override
    public ProcessorModule createTrackControl(MixerBase<?> session) {
        // No channel of this console carries the playback.
        return null;
    }

    @Override
    public ChannelSend[] getChannels() {
        return new ChannelSend[0];
    }

    /** Plays entry v of the shown list (the player's files, then the recorder's). */
    @Override
    public void setMode(int v) {
        UsbFileEntry entry = (UsbFileEntry) filteredFiles.get(v);
        send(5, entry.index, entry.selected ? 256 : 0);
    }

    @Override
    public void setVolume(int stage) {
        switch (stage) {
            case 0 -> send(1, 255, 0);
            case 1 -> send(2, 255, 0);
            case 5 -> send(0, 255, 0);
            case 6 -> send(4, 255, 0);
        }
    }

    /** Seeks to frames: byte 0 in the third field, bytes 2 and 1 in the fourth. */
    @Override
    public void setSelection(int frames) {
        byte[] frameBytes = new byte[4];
        ByteStream.putShort(frameBytes, 0, frames);
        ByteStream.putShort(frameBytes, 2, frames >> 16);
        send(6, frameBytes[0] & 255, (frameBytes[2] & 255) << 8 | frameBytes[1] & 255);
    }
}
