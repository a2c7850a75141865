/*
 * Keeps a ModeViewController's mode in step with the device. The constructor takes the controller
 * from the host's rawGate and keeps its original mode slot in modeProp. It then swaps in a
 * NumericValue built from that slot's value and parameter, listening to the new value while the
 * original slot forwards changes into it through a ControlSetter. A change without a revalidate
 * flag only copies the value into modeProp; a flagged change also sends a mode packet to the panel
 * and reapplies the gate.
 */
package blob.filterchain;

import blob.avantis2.BaseConsole;
import blob.surface.ControlSetter;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.items.ThemeSupport;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.Objects;

public class DeviceSyncBinding implements Callback {
    public final ProcessorModule host;
    public final BaseConsole sourceSettings;
    public final ModeViewController processor;
    public final Slot<Integer> modeProp;

    public DeviceSyncBinding(ProcessorModule host, BaseConsole sourceSettings) {
        this.host = host;
        this.sourceSettings = sourceSettings;
        // host.rawGate must hold a ModeViewController whose modeValue is a ValueHolder, or the
        // casts here and below throw ClassCastException.
        this.processor = (ModeViewController) host.rawGate;
        ModeViewController processor = this.processor;
        Slot<Integer> modeProp = processor.modeValue;
        this.modeProp = modeProp;
        NumericValue numericValue = ValueHolder.createNumeric(((ValueHolder<Integer>) modeProp).value, modeProp.getParameter());
        // From here on, the controller's getIndex returns the new NumericValue, while its modeProp
        // field still points at the original property.
        processor.modeValue = numericValue;
        ThemeSupport.configureRoute(processor, numericValue);
        numericValue.addListener(this);
        ((ValueHolder) modeProp).addListener(new ControlSetter(7, numericValue));
    }

    @Override
    public final void onValueChanged(Object source, Object skipRevalidate) {
        Integer newValue = (Integer) source;
        Slot<Integer> target = this.modeProp;
        // Without a flag, the equality check avoids setting modeProp again to a value it already
        // holds. Unboxing is not needed on this path, so a null value is compared and passed as it
        // is.
        if (skipRevalidate == null) {
            if (!Objects.equals(newValue, target.get())) {
                target.set(newValue, null);
            }
            return;
        }
        // Order: send the packet, update the slot, reset the gate to its defaults, then re-set enabledOn to its
        // own value so it is published again with the same flag.
        byte[] packet = buildPacket(newValue);
        ModeViewController processor = this.processor;
        processor.panel.sendPayload(packet, sourceSettings.scheduler);
        target.set(newValue, null);
        host.gate.applyAll(this);
        Slot<Boolean> enabledOn = processor.enabledOn;
        enabledOn.set(enabledOn.get(), skipRevalidate);
    }

    public byte[] buildPacket(int modeIndex) {
        // Each call builds a fresh array, so a caller can change the returned packet without
        // affecting later ones.
        byte[] packet = new byte[]{0x03, 0x02, -0x24, 0x00, -0x24, 0x00, -0x34, 0x00, 0x14, 0x00, 0x7A, -0x72, 0x00, 0x74, 0x5E, 0x50, -0x13, 0x02, 0x00};
        // Byte 1 carries the selected mode.
        packet[1] = (byte) (modeIndex & 0xFF);
        // Example: mode 13 gives packet[1] = 13. Only the low byte is kept, so 258 gives 2.
        return packet;
    }
}
