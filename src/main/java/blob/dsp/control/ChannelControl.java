/*
 * Sends commands with first value 4368 or 4369 through the session registry under "dsp". The
 * constructor registers a slot with a MixerCommandHandler listener, builds two IntParams ranged 0
 * to 3, and pairs them in a ModeBinding. sendLevel picks the first value from recordState and the
 * requested level, and setVolume maps stages to levels. setMode addresses an entry in files, and
 * setSelection sends a frame position packed like BusSendControl's.
 */
package blob.dsp.control;

import blob.grouping.ModeBinding;
import blob.buffer.ByteStream;
import blob.dispatch2.Registry;
import blob.mixer10.MixerConsole;
import blob.netheader.NetHeaderBase;
import blob.binding7.Slot;
import blob.param2.IntParam;
import blob.requests.RequestFactory;
import blob.surface.MixerCommandHandler;
import blob.usbplayer4.UsbFileEntry;
import blob.pref.PrefFactory;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class ChannelControl extends MultitrackPlayer
{
    public final MixerConsole session;
    /**
     * Holds the two IntParams built in the constructor, actorType and actorId.
     */
    public final ModeBinding  bindings;

    public ChannelControl(RequestFactory loader, MixerConsole session)
    {
        super(loader);

        this.session = session;

        {
            PrefFactory prefs = session.prefs;

            Slot sourcePref = prefs.resourcePref(0, String.valueOf(4630));
            sourcePref.addListener(new MixerCommandHandler(7, this));
            session.registry.put(sourcePref);

            Registry registry = session.registry;
            // Only actorType is put into the registry here. actorId is built on the same registry
            // and is kept only through bindings.
            IntParam actorType = new IntParam(registry, String.valueOf(4645), 0, 3, null);
            session.registry.put(actorType);

            Registry registry2 = session.registry;
            String key2 = String.valueOf(4372);
            IntParam actorId = new IntParam(registry2, key2, 0, 3, null);

            bindings = new ModeBinding(actorType, actorId);
        }
    }

    public void sendLevel(int level)
    {
        var registry = session.registry;
        var dto = new KeyDto();
        // recordState.value is unboxed, so it must be a non-null Integer. 4368 is used only when
        // neither the record state nor the level is 3. For example, state 1 with level 2 gives
        // formatQuad(4368, 2, 255, 0), while level 3 always goes to 4369.
        if (((Integer) recordState.value).intValue() != 3 && level != 3)
        {
            dto.key = NetHeaderBase.formatQuad(4368, level, 255, 0);
            registry.dispatch(dto, "dsp");
        }
        else
        {
            dto.key = NetHeaderBase.formatQuad(4369, level, 255, 0);
            registry.dispatch(dto, "dsp");
        }
    }

    @Override
    public void setMode(int v)
    {
        // v indexes files directly, so it must be a valid index there. The last operand is always
        // 0.
        UsbFileEntry entry = files.get(v);
        var registry = session.registry;
        var dto = new KeyDto();
        dto.key = NetHeaderBase.formatQuad(4368, 5, entry.index, 0);
        registry.dispatch(dto, "dsp");
    }

    @Override
    public void setVolume(int stage)
    {
        // Stage 2 maps to level 3, which sendLevel always routes to 4369. Stages 3, 4 and any
        // other value send nothing.
        switch (stage)
        {
            case 0 -> sendLevel(1);
            case 1 -> sendLevel(2);
            case 2 -> sendLevel(3);
            case 5 -> sendLevel(0);
            case 6 -> sendLevel(4);
        }
    }

    @Override
    public void setSelection(int frames)
    {
        var registry = session.registry;
        var dto = new KeyDto();
        // Same byte split as in BusSendControl.setSelection: byte 0 becomes the third operand, and
        // bytes 1 and 2 form the fourth with byte 2 high. Here the first value is 4368.
        byte[] frameBytes = new byte[4];
        ByteStream.putShort(frameBytes, 0, frames);
        ByteStream.putShort(frameBytes, 2, frames >> 16);
        int value = (frameBytes[2] & 255) << 8 | frameBytes[1] & 255;
        dto.key = NetHeaderBase.formatQuad(4368, 6, frameBytes[0] & 255, value);
        registry.dispatch(dto, "dsp");
    }
}
