/*
 * Exposes one bit of the integer stored under "items" as a boolean preference, and mask chooses
 * the bit.
 */
package blob.prefs2;

import blob.devson.DevsonObject;

public final class BitFlagBinding extends PreferenceBinding<Boolean> {

    public final int mask;

    public BitFlagBinding(int mask, DevsonObject settings) {
        super(Boolean.FALSE, "items", settings);
        this.mask = mask;
        // The stored flags default to 0, so a missing entry reads as false; passing this as owner
        // makes set notify without writing back.
        boolean flag = (mask & settings.getInt(0, "items")) != 0;
        set(Boolean.valueOf(flag), this);
    }

    @Override
    public final void set(Boolean value2, Object owner) {
        DevsonObject settings = this.settings;
        String key = this.key;
        int bits = settings.getInt(0, key);
        // Set or clear this binding's bit in the stored flags
        bits = value2 ? bits | mask : bits & ~mask;
        notifyChanged(value2, owner, this);
        // For example, stored 0b0101 with mask 0b0010 set to true gives 0b0111; only a change from
        // another owner is stored.
        if (owner != this) {
            settings.putInt(bits, key);
        }
    }
}
