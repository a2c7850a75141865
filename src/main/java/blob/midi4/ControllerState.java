/*
 * Builds a 14-bit parameter number and a 14-bit value from a stream of control changes, and
 * reports the value to a MixerEventListener once its low 7 bits arrive. The parameter controllers
 * set the number and choose which kind of report follows. Controller 0x06 only stores the high
 * bits of the value, and 0x26 completes the value and sends it.
 */
package blob.midi4;

import blob.events2.MixerEventListener;

public final class ControllerState {

    public final MixerEventListener sink;
    public int mode = 0, param = 0, value = 0;

    public ControllerState(MixerEventListener dispatcher) {
        this.sink = dispatcher;
    }

    // Controllers 98/99 and 100/101 select the parameter (mode 2 and 1),
    // 6 and 38 carry the high and low 7 bits of its value.
    public final void handleControl(int channel, int type, int value) {
        switch (type) {
        case 0x63:
            param = (value & 127) << 7 | param & 127;
            mode = 2;
            break;
        case 0x62:
            // 16256 masks bits 7 to 13, so the high half already stored is kept and only the low 7
            // bits are replaced.
            param = (param & 16256) | (value & 127);
            mode = 2;
            break;
        case 0x65:
            param = (value & 127) << 7 | param & 127;
            mode = 1;
            break;
        case 0x64:
            param = (param & 16256) | (value & 127);
            mode = 1;
            break;
        case 0x26:
            // For example, a stored value of 0x0280 and a low byte of 5 give 0x0285. While mode is
            // still 0, nothing is sent.
            value = (value & 127) | (this.value & 16256);
            this.value = value;
            MixerEventListener sink = this.sink;
            if (mode == 1) {
                sink.onInsertChanged(channel, param, value);
            } else if (mode == 2) {
                sink.onFaderChanged(channel, param, value);
            }
            break;
        case 0x06:
            // Only the high half is stored here and no listener is called; the report waits for a
            // following 0x26.
            this.value = ((value & 127) << 7) | (this.value & 127);
            break;
        }
    }
}
