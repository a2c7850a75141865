/*
 * Mirrors a button on a MIDI surface addressed by a control id and a channel. refresh selects the
 * control and sends its on or off state. onCompChanged tracks which control was last selected and
 * applies only values meant for this one.
 */
package blob.midi;

import blob.actions.ActionDescriptor;
import blob.control3.ButtonControl;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.notify.AppComponents;

public final class MidiToggleControl extends ButtonControl {
    @Override
    public final String getUid() {
        return label;
    }

    @Override
    public void refresh() {
        boolean isOn = actionSlots.get(0).actions.hasValue();
        int velocity = isOn ? 64 : 0;

        MidiOutPort<?> port = bus.activeState;
        // Controller 12 selects the control; the following controller 44 carries 64 or 0 for the
        // state, with the channel ORed in.
        port.sendCommand(0, 12, controlId);
        port.sendCommand(0, 44, velocity | midiChannel);
    }

    @Override
    public void onCompChanged(int componentId, int prevState, int newState) {
        int command = prevState;

        // CC 15 selects the control that following CC 44/47 values refer to
        if (command == 15) {
            currentValue2 = newState;
            return;
        }

        if (command == 44 || command == 47) {
            if ((newState & 0xF) == midiChannel) {
                int unrelated = currentValue2;
                if (controlId == unrelated) {
                    // Drops the low channel nibble, so the on value 64 | channel sent by refresh
                    // reads back as 4.
                    int scaledValue = (newState >> 4);
                    setValue(scaledValue);
                }
            }
        }
    }

    public MidiToggleControl(int controlId, int midiChannel, AppComponents appComponents, Device device, String label, String name) {
        super(appComponents, device);
        this.controlId = controlId;
        this.label = label;
        this.midiChannel = midiChannel;
        type = -1;
        setEventType(-1);
        this.name = name;
    }

    /**
     * Starts at 0, so a control with id 0 matches before any selection message arrives.
     */
    public int currentValue2 = 0;

    public final String label;
    public final int controlId;
    public final int midiChannel;
}
