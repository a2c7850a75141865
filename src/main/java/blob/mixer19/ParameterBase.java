/*
 * Groups a parameter's value, enabled and intensity slots with a send-track config and a parent
 * that supplies the slot index. Any of these may be null, and empty() builds an instance with all
 * fields null. The listener methods do nothing here; ParameterBinding overrides them.
 */
package blob.mixer19;

import blob.mixer15.SendTrack;
import blob.module.SlotIndexed;
import blob.binding7.Slot;

public class ParameterBase implements SlotIndexed {
    public SlotIndexed parent;
    public Slot<Float> value;
    public Slot<Boolean> enabled;
    public final Slot<Float> intensity;
    public final SendTrack config;

    public ParameterBase(SlotIndexed slotIndexed, Slot<Float> slot, Slot<Boolean> slot2, Slot<Float> slot3, SendTrack sendTrack) {
        this.parent = slotIndexed;
        this.value = slot;
        this.enabled = slot2;
        this.intensity = slot3;
        this.config = sendTrack;
    }

    public static ParameterBase empty() {
        return new ParameterBase(null, null, null, null, null);
    }

    public void addListener(Listener listener) {
    }

    /**
     * Delegates to parent, so it needs a parent to be set; empty() leaves parent null.
     */
    @Override
    public int getSlotIndex() {
        return this.parent.getSlotIndex();
    }

    public Slot<Float> getValue() {
        return this.value;
    }

    /**
     * parent is not checked, so an instance holding only a parent still counts as empty.
     */
    public final boolean isEmpty() {
        return this.value == null && this.enabled == null && this.intensity == null && this.config == null;
    }

    public void removeListener(Listener listener) {
    }

    /**
     * Compares the three slots by identity; config and parent play no part.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ParameterBase)) {
            return false;
        }
        ParameterBase parameterBase = (ParameterBase) obj;
        return parameterBase.value == this.value && parameterBase.enabled == this.enabled && parameterBase.intensity == this.intensity;
    }
}
