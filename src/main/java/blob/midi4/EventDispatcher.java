/*
 * Routes events, each given as a type code from 0 to 15 plus up to three arguments, to a
 * MidiInPort. Types 8 to 15 match EventReader's status handling, and control changes (type 11) are
 * also fed to a ControllerState. Types 4 to 7 collect bytes in a growable buffer; types 5 to 7
 * hand the buffer over and then clear it. dispatch casts its fields to GrowableBuffer, MidiInPort
 * and ControllerState, so it relies on objects created by the first constructor.
 */
package blob.midi4;

import blob.device5.MidiInPort;
import blob.dynamics10.PresetTable;

public final class EventDispatcher {

    public final Object target;
    public Object buffer;
    public Object controller;

    public EventDispatcher(MidiInPort target) {
        this.buffer = new GrowableBuffer(5);
        this.target = target;
        this.controller = new ControllerState(target);
    }

    public void dispatch(int port, int type, int arg1, int arg2, int arg3) {
        GrowableBuffer buf = (GrowableBuffer) buffer;
        MidiInPort target = (MidiInPort) this.target;
        switch (type) {
        case 0:
            target.onSendLevel(port, arg1, arg2, arg3);
            break;
        case 1:
            target.onSendPanChanged(port, arg1, arg2, arg3);
            break;
        case 2:
            target.onRawData(new byte[] { (byte) arg1, (byte) arg2 }, port);
            break;
        case 3:
            target.onRawData(
                    new byte[] { (byte) arg1, (byte) arg2, (byte) arg3 }, port);
            break;
        case 4:
            // Type 4 only appends three bytes. The message is delivered by a later type 5, 6 or 7,
            // which adds the last one to three bytes.
            buf.writeByte((byte) arg1);
            buf.writeByte((byte) arg2);
            buf.writeByte((byte) arg3);
            break;
        case 5:
            buf.writeByte((byte) arg1);
            target.onMessage(buf);
            // The buffer is reset after onMessage so the next message starts empty. A listener
            // that keeps the buffer will see its contents cleared.
            buf.reset();
            break;
        case 6:
            buf.writeByte((byte) arg1);
            buf.writeByte((byte) arg2);
            target.onMessage(buf);
            buf.reset();
            break;
        case 7:
            buf.writeByte((byte) arg1);
            buf.writeByte((byte) arg2);
            buf.writeByte((byte) arg3);
            target.onMessage(buf);
            buf.reset();
            break;
        case 8:
            target.onPanChanged(arg1 & 0xf, arg2, arg3);
            break;
        case 9:
            // Type 9 with arg3 equal to zero is reported the same way as type 8.
            if (arg3 == 0) {
                target.onPanChanged(arg1 & 0xf, arg2, arg3);
            } else {
                target.onGateChanged(arg1 & 0xf, arg2, arg3);
            }
            break;
        case 10:
            target.onVolumeChanged(arg1 & 0xf, arg2, arg3);
            break;
        case 11:
            // The channel is masked once so that both calls below get the same channel, from 0 to
            // 15.
            arg1 &= 0xf;
            target.onCompChanged(arg1, arg2, arg3);
            ((ControllerState)controller).handleControl(arg1, arg2, arg3);
            break;
        case 12:
            target.onNameChanged(arg1 & 0xf, arg2);
            break;
        case 13:
            target.onRouting(arg1 & 0xf, arg2);
            break;
        case 14:
            // arg2 supplies the low 7 bits and arg3 the high bits; for example, arg2 5 and arg3 1
            // give 133.
            target.onEqChanged(arg1 & 0xf, arg2 | (arg3 << 7));
            break;
        case 15:
            // arg1 is passed unmasked, unlike the channel arguments in the other cases.
            target.onMuteChanged(arg1);
            break;
        }
    }

    /**
     * This constructor creates no ControllerState, so controller stays null.
     */
    public EventDispatcher(PresetTable target, PresetTable buffer) {
        this.target = target;
        this.buffer = buffer;
    }
}
