/*
 * Picks the colour code a surface switch displays. With value colours enabled, resolveColor
 * follows the mixer colour slot of the first active parameter in action slot 0, rebinding a
 * listener on each value change. Otherwise it returns the two stored codes. getOutputValue
 * resolves the on state and getDefaultValue the off state, while load, saveExtra and the interface
 * accessors read and write the codes and the enable flag. Outgoing MIDI is rewritten before it
 * reaches the base class.
 */
package blob.surface3;

import blob.device5.Device;
import blob.surface.MixerCommandHandler;

public final class ColorIndicator extends blob.surface2.SwitchElement implements blob.surface2.SurfaceChannel {
    public int onColor;
    public int offColor;
    public boolean valueColorEnabled;
    /**
     * Registered on colorSlot by bindColorSource and removed again before each rebind.
     */
    public final MixerCommandHandler observer;
    public blob.binding7.Slot<blob.mixer6.MixerColor> colorSlot;

    @Override
    public final void saveExtra(blob.devson.DevsonObject data) {
        data.putInt(this.outputValue, "outputValue");
        data.putInt(this.onColor, "onColor");
        data.putInt(this.offColor, "offColor");
        data.putBoolean("valueColor", this.valueColorEnabled);
    }

    @Override
    public final int getMode() {
        return this.onColor;
    }

    @Override
    public final void setMode(int colorId) {
        this.offColor = colorId;
    }

    @Override
    public final boolean load(blob.devson.DevsonObject data) {
        // A record without "valueColor" loads as false, unlike the constructor default of true;
        // missing colour keys keep the current codes.
        this.onColor = data.getInt(this.onColor, "onColor");
        this.offColor = data.getInt(this.offColor, "offColor");
        this.valueColorEnabled = data.getBoolean("valueColor", false);
        return super.load(data);
    }

    @Override
    public final void sendMidi(int type, int note, int velocity, int channel) {
        // Whatever type is passed, the message goes out as type 1 with the note raised by one, so
        // note 10 is sent as 11.
        super.sendMidi(1, note + 1, velocity, channel);
    }

    @Override
    public final int getDefaultValue() {
        // getDefaultValue asks for the off-state colour and getOutputValue for the on-state
        // colour, through the same resolveColor path.
        return this.resolveColor(false);
    }

    @Override
    public final int getOutputValue() {
        return this.resolveColor(true);
    }

    @Override
    public final void setSelected(int colorId) {
        this.onColor = colorId;
    }

    @Override
    public final int getIndex() {
        return this.offColor;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.valueColorEnabled = enabled;
    }

    @Override
    public final boolean isActive() {
        return this.valueColorEnabled;
    }

    @Override
    public final void onValueChanged(Object value, int index, boolean source) {
        // Rebinding first makes the colour listener follow whichever parameter is active before
        // the base class handles the change.
        this.bindColorSource();
        super.onValueChanged(value, index, source);
    }

    public ColorIndicator(int event, blob.notify.AppComponents components, Device bus, String action, String uid) {
        super(4, event, components, bus, action, uid);
        // Defaults: on 20 ("White"), off 23 ("Dim white"), value colours enabled.
        this.onColor = 20;
        this.offColor = 23;
        this.valueColorEnabled = true;
        this.observer = new MixerCommandHandler(1, this);
    }

    // With value colours enabled, the colour follows the bound parameter's mixer colour
    public final int resolveColor(boolean useFallback) {
        if (this.valueColorEnabled) {
            // Binding is lazy: the first resolve after construction or load attaches the listener.
            if (this.colorSlot == null) {
                this.bindColorSource();
            }

            blob.binding7.Slot<blob.mixer6.MixerColor> colorValue = this.colorSlot;
            if (colorValue == null) {
                // No parameter to follow gives code 38, which getLabels names "Off".
                return 38;
            } else {
                blob.mixer6.MixerColor colorObj = colorValue.get();
                PaletteEntry paletteEntry;
                if (colorObj == null) {
                    // A parameter without a colour shows code 23, "Dim white".
                    paletteEntry = new PaletteEntry(23);
                } else {
                    // Example: sortIndex 9 maps to 24 ("Orange" in getLabels); indexes 3, 5, 6 and
                    // any unlisted value fall to 23.
                    switch(colorObj.sortIndex) {
                        case 0:
                            paletteEntry = new PaletteEntry(19);
                            break;
                        case 1:
                            paletteEntry = new PaletteEntry(15);
                            break;
                        case 2:
                            paletteEntry = new PaletteEntry(8);
                            break;
                        default:
                            switch(colorObj.sortIndex) {
                                case 4:
                                    paletteEntry = new PaletteEntry(6);
                                    break;
                                case 5:
                                case 6:
                                default:
                                    paletteEntry = new PaletteEntry(23);
                                    break;
                                case 7:
                                case 11:
                                    paletteEntry = new PaletteEntry(0);
                                    break;
                                case 8:
                                    paletteEntry = new PaletteEntry(27);
                                    break;
                                case 9:
                                    paletteEntry = new PaletteEntry(24);
                                    break;
                                case 10:
                                    paletteEntry = new PaletteEntry(16);
                            }
                    }
                }

                // The on state always shows 20 ("White"); only the off state carries the mapped
                // parameter colour.
                return useFallback ? 20 : paletteEntry.colorIndex;
            }
        } else {
            // Without value colours, the two stored codes are used directly.
            return useFallback ? this.onColor : this.offColor;
        }
    }

    public final void bindColorSource() {
        blob.binding7.Slot<blob.mixer6.MixerColor> oldColor = this.colorSlot;
        if (oldColor != null) {
            // Detaching first keeps the observer from staying registered on a slot that is no
            // longer bound.
            oldColor.removeListener(this.observer);
        }

        // Requires at least one action slot; the colour slot comes from getWaveform of the first
        // active parameter in slot 0.
        blob.param3.AbstractParameter param = this.actionSlots.get(0).actions.firstActive();
        if (param != null) {
            this.colorSlot = param.getWaveform();
            this.colorSlot.addListener(this.observer);
        } else {
            // With the slot cleared, resolveColor reports Off until a parameter becomes active.
            this.colorSlot = null;
        }

    }

    @Override
    public final blob.d5.Holder<String>[] getLabels() {
        // Builds a new table on each call, pairing palette codes with display names.
        return new blob.d5.Holder[]{blob.d5.Holder.withCode(38, "Off"), blob.d5.Holder.withCode(20, "White"), blob.d5.Holder.withCode(23, "Dim white"), blob.d5.Holder.withCode(13, "Bright teal"), blob.d5.Holder.withCode(0, "Teal"), blob.d5.Holder.withCode(4, "Dim teal"), blob.d5.Holder.withCode(24, "Orange"), blob.d5.Holder.withCode(22, "Green"), blob.d5.Holder.withCode(3, "Dim green"), blob.d5.Holder.withCode(25, "Bright pink"), blob.d5.Holder.withCode(27, "Red/pink"), blob.d5.Holder.withCode(21, "Dim red/pink"), blob.d5.Holder.withCode(16, "Magenta"), blob.d5.Holder.withCode(26, "Dim magenta"), blob.d5.Holder.withCode(7, "Red"), blob.d5.Holder.withCode(17, "Dim red"), blob.d5.Holder.withCode(6, "Yellow"), blob.d5.Holder.withCode(28, "Dim yellow"), blob.d5.Holder.withCode(8, "Blue"), blob.d5.Holder.withCode(1, "Dim blue"), blob.d5.Holder.withCode(5, "Very dim blue"), blob.d5.Holder.withCode(12, "Light blue")};
    }

    /**
     * Holds the one palette code chosen in resolveColor.
     */
    public static final class PaletteEntry {
        public final int colorIndex;

        public PaletteEntry(int colorIndex) {
            this.colorIndex = colorIndex;
        }
    }
}
