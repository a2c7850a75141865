/*
 * Drives a MIDI fader as a 14-bit controller pair. refresh sends the action's normalised value as
 * a high byte on the fader's controller and a low byte on controller | 0x20. onCompChanged
 * rebuilds the value from incoming bytes into the value field and reports it to the action.
 */
package blob.midi;

import blob.channel.ParamFactory;
import blob.control3.Fader;
import blob.devson.DevsonObject;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;

public final class MidiFaderControl extends Fader {
    @Override
    public final String getUid() {
        return label;
    }

    @Override
    public boolean load(DevsonObject c) {
        return loadActions(c);
    }

    @Override
    public void refresh() {
        ActionDescriptor desc = actionSlots.get(0);
        float norm = desc.actions.readFloat();
        int value = 0x3FFF;
        // Scales 0..1 to 0..16383; for 0.5, round(8191.5) = 8192, which gives a high byte of 64
        // and a low byte of 0.
        value = Math.round(norm * value);
        // 14-bit value: MSB on the controller, LSB on controller + 32
        int hi = (value >> 7) & 0x7F;
        int lo = value & 0x7F;
        // Without a bus, the scaled value is computed but nothing is sent.
        if (this.bus == null)
            return;

        Device device = bus;
        MidiOutPort<?> port = device.activeState;
        int cc = this.ccNumber;
        port.sendCommand(0, cc, hi);
        port.sendCommand(0, cc | 0x20, lo);
    }

    @Override
    public void onCompChanged(int componentId, int prevState, int newState) {
        int ccNum = this.ccNumber;
        // prevState carries the controller number and newState the data byte. A high byte only
        // replaces bits 7 to 13 and is not reported on its own.
        if (prevState == ccNum) {
            int oldVal = value;
            int mask = ~0x3F80;
            int newVal = oldVal & mask;
            int shifted = (newState & 0x7F) << 7;
            newVal |= shifted;
            value = newVal;
        } else if (prevState == (ccNum | 0x20)) {
            int oldVal = value;
            int maskLow = ~0x7F;
            int newVal = oldVal & maskLow;
            newVal = newVal | (newState & 0x7F);
            value = newVal;
            float normalized = newVal / 16383.0F;
            ActionDescriptor desc = this.actionSlots.get(0);
            desc.actions.notifyValue(normalized, this);
        }
    }

    public MidiFaderControl(AppComponents appComponents, Device device, int ccNumber, String label) {
        super(appComponents, device);
        this.label = label;
        this.ccNumber = ccNumber;
        type = -1;
        setEventType(-1);
        name = ParamFactory.appendSum(ccNumber, 1, new StringBuilder("Fader-"));
    }

    public int value;

    public final String label;
    public final int ccNumber;
}
