/*
 * Shows a delay in milliseconds with two decimals, while a swappable delegate curve converts
 * between value and slider position. setMode replaces the delegate. Modes 1 and 3 and the default
 * use BaseTime subclasses that scale the input by a fixed factor before a clamped linear mapping;
 * mode 2 uses a TextLabel. TimeParam's own final formatting uses only the delegate's denormalize,
 * so delegates whose text methods return null never reach the display.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.RangeCurve;
import blob.param.curve.TextLabel;

public final class TimeParam extends DelegatingLabel {

    public TimeParam(float current) {
        super(current);
    }

    @Override
    public final String formatValue(float f) {
        return formatNumber(f).concat(" ms");
    }

    @Override
    public final String getUnit() {
        return "Delay";
    }

    @Override
    public final String formatNumber(float f) {
        // Reads through the delegate, so the shown number changes after setMode even when the
        // stored position stays the same.
        return SerialHelper.formatFixed(delegate.denormalize(f), 2, false);
    }

    /**
     * Any mode other than 1, 2 or 3 restores the default MsTime, with range 0.11 to 150 and step
     * 0.00125.
     */
    public void setMode(int i) {
        switch (i) {
            case 1:
                delegate = new FeetTime(0.38F, 500.0F, 0.002F, 0);
                return;
            case 2:
                delegate = new BlankTime(0.33F, 500.0F, 0.002F);
                return;
            case 3:
                delegate = new SamplesTime(16.0F, 500.0F, 0.002F, 0);
                return;
            default:
                delegate = new MsTime();
        }
    }

    public static class BaseTime extends RangeCurve {
        public BaseTime(float start, float end, float duration, int now) {
            super(start, end, duration, now);
        }

        @Override
        public String formatValue(float f) {
            // Returns null; text for these curves comes from subclasses or from TimeParam's own
            // formatting.
            return null;
        }

        @Override
        public final float toLinear(float f) {
            // Subtracts logOffset, divides by span, then clamps to 0..1. With logOffset 2 and span
            // 10, an input of 7 gives 0.5 and 20 gives 1.
            return SerialHelper.clamp01((f - this.logOffset) / span);
        }

        @Override
        public final float fromLinear(float f) {
            // Clamps the position first, so positions outside 0..1 return the range ends. Inside
            // the range this inverts toLinear.
            return (span * SerialHelper.clamp01(f)) + this.logOffset;
        }

        @Override
        public String formatNumber(float f) {
            return null;
        }
    }

    public static class MsTime extends BaseTime {
        public MsTime(float start, float end, float duration, int now) {
            super(start, end, duration, now);
        }

        public MsTime() {
            super(0.11F, 150.0F, 0.00125F, 0);
        }

        @Override
        public final String formatValue(float f) {
            return formatNumber(f).concat(" ms");
        }

        @Override
        public final float normalize(float f) {
            // Scales by 0.343 before the linear mapping, so 100 is mapped as 34.3. denormalize
            // divides by the same factor to undo it.
            return toLinear(f * 0.343F);
        }

        @Override
        public float denormalize(float f) {
            return fromLinear(f) / 0.343F;
        }

        @Override
        public final String formatNumber(float f) {
            return SerialHelper.formatFixed(denormalize(f), 2, false);
        }
    } // end Ms

    public static final class SamplesTime extends BaseTime {
        @Override
        public final String formatValue(float f) {
            return null;
        }

        @Override
        public final float normalize(float f) {
            // Scales by 48 before mapping, so 10 becomes 480. denormalize divides by 48 to undo
            // it.
            return toLinear(f * 48.0F);
        }

        @Override
        public final float denormalize(float f) {
            return fromLinear(f) / 48.0F;
        }

        @Override
        public final String formatNumber(float f) {
            return null;
        }

        public SamplesTime(float min, float max, float step, int now) {
            super(min, max, step, now);
        }
    } // end Samples

    public static final class FeetTime extends BaseTime {
        @Override
        public final float normalize(float f) {
            // Scales by 0.343 × 3.28084, and denormalize multiplies by 0.3048 / 0.343. Because
            // 0.3048 × 3.28084 ≈ 1, the two factors are reciprocal and denormalize undoes
            // normalize.
            return toLinear(f * 0.343F * 3.28084F);
        }

        @Override
        public final float denormalize(float f) {
            return fromLinear(f) * 0.3048F / 0.343F;
        }

        public FeetTime(float min, float max, float step, int now) {
            super(min, max, step, now);
        }
    } // end Feet

    /**
     * Unlike the other delegates it extends TextLabel, so it keeps that class's normalize and
     * denormalize. Its text methods return null.
     */
    public static final class BlankTime extends TextLabel {
        @Override
        public final String formatValue(float f) {
            return null;
        }

        @Override
        public final String formatNumber(float f) {
            return null;
        }

        public BlankTime(float min, float max, float step) {
            super(min, max, step, 0);
        }
    }
}
