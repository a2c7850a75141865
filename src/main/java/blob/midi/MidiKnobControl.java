/*
 * Sends a MIDI knob's position as a step value on controller ccNumber | 0x10, but only for knobs
 * numbered below 8 and only when a bus is attached. Incoming changes are left to the rotary base
 * class, configured here with event type 2, paramA = ccNumber | 0x40 and an inverted direction.
 */
package blob.midi;

import blob.channel.ParamFactory;
import blob.control3.RotaryControl;
import blob.devson.DevsonObject;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;

public final class MidiKnobControl extends RotaryControl {
    @Override
    public final String getUid() {
        return label;
    }

    @Override
    public final boolean isStandard() {
        return false;
    }

    @Override
    public boolean load(DevsonObject c1) {
        return loadActions(c1);
    }

    @Override
    public void refresh() {
        int count = ccNumber;
        if (count < 8) {
            Device device = bus;
            if (device != null) {
                ActionDescriptor actionDescriptor = actionSlots.get(0);
                float value = actionDescriptor.actions.readFloat();
                int select = Math.round(value * 10.0F);
                // The value is scaled by 10, rounded and raised by one, so 0 sends 1, 0.47 sends
                // round(4.7) + 1 = 6 and 1.0 sends 11.
                int output = select + 1;

                device.activeState.sendCommand(0, count | 0x10, output);
            }
        }
    }

    public MidiKnobControl(AppComponents appComponents, Device device, int ccNumber, String label) {
        super(appComponents, device);
        this.label = label;
        this.ccNumber = ccNumber;
        type = -1;
        setEventType(2);
        paramA = ccNumber | 0x40;
        name = ParamFactory.appendSum(ccNumber, 1, new StringBuilder("Knob-"));
        invert = true;
    }

    public final String label;
    public final int ccNumber;
}
