/*
 * Module list whose channels are VocalShiftTrack slots and whose sends are SendParameterEffect
 * instances, both built against this list.
 */
package blob.vocalshift;

import blob.ahnet.AhnetProtocol;
import blob.command.AhnetSendMessageCommand;
import blob.avantis2.BaseConsole;
import blob.effects3.SendParameterEffect;
import blob.fxchain.ChannelBase;
import blob.fxchain.ModuleList;
import blob.binding7.Slot;
import blob.session11.DspSession;

public class VocalShiftBase extends ModuleList {
    public VocalShiftBase(DspSession session, int tx) {
        super(session, 16, 64, tx, 8);
    }

    @Override
    public final ChannelBase createChannel(AhnetProtocol protocol, int slot, int index, BaseConsole console, Slot slotValue) {
        // Every track is given the same receive start of 37, and the slot value is passed through
        // unchanged.
        return new VocalShiftTrack(this, slot, index, protocol, console, 37, slotValue);
    }

    @Override
    public final ChannelBase createSendChannel(AhnetSendMessageCommand command, int slot, int index, BaseConsole host) {
        return new SendParameterEffect(this, slot, index, command, host);
    }
}
