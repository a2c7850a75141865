/*
 * Maps a value range onto the 0..1 fraction, either linearly or on a base-10 logarithmic scale,
 * chosen once in the constructor; subclasses add formatting.
 */
package blob.param.curve;

import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public abstract class RangeCurve extends ScaledParameter {
    /**
     * 0 = linear, 1 = logarithmic.
     */
    public final int  scaleMode;
    public final float logOffset;
    public       float span;

    /**
     * Log mode stores log10 of each bound (0 for a bound of 0) and a step of 1/granularity. Linear
     * mode stores min, a span of max - min and a step of granularity over the span. Log example:
     * 20 to 20000 gives logOffset of about 1.301 and a span of 3.
     */
    public RangeCurve(float min, float max, float granularity, int mode) {
        super(mode == 1 ? 1.0f / granularity : 0.0f);
        this.scaleMode = mode;

        float log10Max;
        switch (mode) {
            case 1:
                log10Max = min == 0.0f ? 0.0f : (float) Math.log10(min);
                this.logOffset = log10Max;
                double log10Hi = max != 0.0f ? Math.log10(max) : 0.0;
                this.span = (float) (log10Hi - this.logOffset);
                return;

            default: /* case 0: linear */
                this.logOffset = min;
                this.span = max - min;
                // Example: 100 to 7000 with granularity 1 gives a span of 6900 and a step of
                // 1/6900.
                this.step = 1.0f / (this.span / granularity);
                return;
        }
    }

    @Override
    public float normalize(float actualValue) {
        switch (this.scaleMode) {
            case 0:
                // Not clamped: values outside min..max give fractions below 0 or above 1.
                return (actualValue - this.logOffset) / this.span;

            default: /* case 1: logarithmic */
                // log10 is undefined at or below zero, so such values pin to fraction 0.
                if (actualValue <= 0.0f) return 0.0f;
                double log10 = Math.log10(actualValue);
                // Example: 2000 on 20..20000 gives (3.301 - 1.301) / 3, about 0.667.
                return (float) ((log10 - this.logOffset) / this.span);
        }
    }

    @Override
    public float denormalize(float normalizedValue) {
        switch (this.scaleMode) {
            case 0:
                float clamped = SerialHelper.clamp01(normalizedValue);
                return clamped * this.span + this.logOffset;

            default: /* case 1: logarithmic */
                // Log mode does no clamping. Fraction 0.5 on 20..20000 gives 10^2.801, about 632.
                double log10Result = normalizedValue * this.span + this.logOffset;
                return (float) Math.pow(10.0, log10Result);
        }
    }
}
