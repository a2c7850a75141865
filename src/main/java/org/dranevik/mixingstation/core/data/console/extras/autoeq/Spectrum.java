/*
 * Holds an array of frequency and gain points bound to short field keys, with helpers to extract
 * the frequencies and to make an independent copy.
 */
package org.dranevik.mixingstation.core.data.console.extras.autoeq;

import blob.annotations2.FieldBinding;

public class Spectrum {
    @FieldBinding("values")
    public Value[] values;

    /**
     * Result is index-aligned with values; a null values array throws.
     */
    public final float[] getFrequencies() {
        float[] f = new float[values.length];
        for (int i = 0; i < f.length; ++i) {
            f[i] = values[i].freq;
        }
        return f;
    }

    /**
     * Deep copy: each point becomes a new Value, so editing the copy leaves this spectrum's points
     * untouched.
     */
    public final Spectrum copy() {
        final Spectrum copy = new Spectrum();
        copy.values = new Value[values.length];
        for (int i = 0; i < values.length; ++i) {
            Value value = values[i];
            // Both fields are overwritten next, so the zero start values never survive.
            Value valueCopy = new Value(0);
            valueCopy.gain = value.gain;
            valueCopy.freq = value.freq;
            copy.values[i] = valueCopy;
        }
        return copy;
    }

    public static class Value {
        @FieldBinding("f")
        public float freq;
        @FieldBinding("g")
        public float gain;

        public Value() {
        }

        public Value(float gain, float freq) {
            this.freq = freq;
            this.gain = gain;
        }

        // The argument is ignored; leaves both fields at zero.
        public Value(int i) {
        }
    }
}
