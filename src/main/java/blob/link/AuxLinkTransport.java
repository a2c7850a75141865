package blob.link;

import blob.buffer.ByteStream;
import blob.dsp.control.MultitrackPlayer;
import blob.mixers2.MixerConsole;
import blob.netheader.NetHeaderBase;
import blob.usbplayer4.UsbFileEntry;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

/**
 * The console's multitrack drive transport, third of its transports: plays and records sessions.
 */
public final class AuxLinkTransport extends MultitrackPlayer {
    public final MixerConsole console;

    public AuxLinkTransport(SharedLinkState state, MixerConsole console) {
        super(state);
        this.console = console;
    }

    /** While recording, or to record, the commands go under the record key. */
    public final void send(int command, int value, int extra) {
        KeyDto dto = new KeyDto();
        int code = ((Integer) recordState.value).intValue() != 3 && command != 3 ? 4368 : 4369;
        dto.key = NetHeaderBase.formatQuad(code, command, value, extra);
        console.registry.dispatch(dto, "dsp");
    }

    @Override
    public void setMode(int v) {
        UsbFileEntry entry = files.get(v);
        KeyDto dto = new KeyDto();
        dto.key = NetHeaderBase.formatQuad(4368, 5, entry.index, 0);
        console.registry.dispatch(dto, "dsp");
    }

    @Override
    public void setVolume(int stage) {
        switch (stage) {
            case 0 -> send(1, 255, 0);
            case 1 -> send(2, 255, 0);
            case 2 -> send(3, 255, 0);
            case 5 -> send(0, 255, 0);
            case 6 -> send(4, 255, 0);
        }
    }

    @Override
    public void setSelection(int frames) {
        byte[] frameBytes = new byte[4];
        ByteStream.putShort(frameBytes, 0, frames);
        ByteStream.putShort(frameBytes, 2, frames >> 16);
        KeyDto dto = new KeyDto();
        dto.key = NetHeaderBase.formatQuad(4368, 6, frameBytes[0] & 255, (frameBytes[2] & 255) << 8 | frameBytes[1] & 255);
        console.registry.dispatch(dto, "dsp");
    }
}
