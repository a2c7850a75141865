/*
 * Supplies a decay-time parameter whose range depends on a preset. Before each conversion or
 * formatting call it reads the preset, picks an upper bound and rebuilds a linear stepped curve as
 * its delegate. The nested BooleanSwitchCurve instead listens to a boolean slot and swaps between
 * two given curves whenever the slot changes.
 */
package blob.param.curve;

import blob.effects7.TcM350Reverb;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dsp.CurveParam;

public abstract class DecayCurve extends DelegatingLabel {
    public final String title = "Decay Time";

    /**
     * Starts with a zero-sized TextLabel as the delegate; the real range is installed on the first
     * normalize, denormalize or formatValue call.
     */
    public DecayCurve() {
        this(new TextLabel(0, 0, 0, 0));
    }

    /**
     * Takes the delegate's step for the base class and stores the delegate directly.
     */
    private DecayCurve(Parameter2 initial) {
        super(initial.step);
        this.delegate = initial;
    }

    // Rebuilds the delegate with the maximum decay time of the current mode.
    public final void updateRange() {
        float maxHz;
        // Because of this cast, updateRange works only on instances that are PresetDecayLink, and
        // any other subclass throws ClassCastException here. A null preset value fails when the
        // switch unboxes it.
        switch ((Integer) ((TcM350Reverb.TcM350Channel.PresetDecayLink) this).preset.get()) {
            case 0:
            case 9:
                maxHz = 2000;
                break;
            case 1:
            case 2:
            case 5:
                maxHz = 20000;
                break;
            case 3:
            case 6:
                maxHz = 12000;
                break;
            case 4:
                maxHz = 7000;
                break;
            case 7:
                maxHz = 4970;
                break;
            case 8:
            case 10:
                maxHz = 6000;
                break;
            default:
                maxHz = 0;
                break;
        }

        // Example: preset 4 gives a curve from 100 to 7000 in steps of 1, with suffix " ms", no
        // decimals, an empty name and initial value 0.5. A fresh curve is built on every call.
        this.setDelegate(new SteppedCurve(100, maxHz, 1, " ms", 0, "", 0.5f));
    }

    /**
     * Each conversion refreshes the range first, so a preset change takes effect on the next call
     * without any listener.
     */
    @Override
    public final float denormalize(float normalizedValue) {
        this.updateRange();
        return this.delegate.denormalize(normalizedValue);
    }

    @Override
    public final String formatValue(float value) {
        this.updateRange();
        return this.delegate.formatValue(value);
    }

    @Override
    public final float normalize(float actualValue) {
        this.updateRange();
        return this.delegate.normalize(actualValue);
    }

    /**
     * Reports the fixed title rather than the delegate's unit.
     */
    @Override
    public final String getUnit() {
        return this.title;
    }

    /**
     * Forwards to primary while the slot holds false and to alternate while it holds true.
     */
    public static final class BooleanSwitchCurve extends DelegatingLabel implements Callback {
        public final CurveParam primary, alternate;

        public BooleanSwitchCurve(Slot slot, CurveParam primary, CurveParam alternate) {
            super(primary.step);
            this.delegate = primary;
            this.primary = primary;
            this.alternate = alternate;
            // Registers before reading the initial value, then applies the current slot value at
            // once; a null value in the slot would fail on unboxing.
            slot.addListener(this);
            boolean flag = (Boolean) slot.get();
            final CurveParam chosen = flag ? alternate : primary;
            this.setDelegate(chosen);
        }

        /**
         * Only the new value decides the choice; the old value is ignored.
         */
        @Override
        public final void onValueChanged(Object newValue, Object oldValue) {
            boolean flag = (Boolean) newValue;
            final CurveParam chosen = flag ? alternate : primary;
            this.setDelegate(chosen);
        }
    }
}
