/*
 * Holds a spectrum as an array of frequency and gain pairs bound to short keys. Callers can pull
 * out the frequencies alone or make an independent copy.
 */
package org.dranevik.mixingstation.core.data.console.extras.autoeq;

import blob.annotations2.FieldBinding;

public class SpectrumData {
    @FieldBinding("values")
    public Value[] values;

    public static class Value {
        @FieldBinding("f")
        public float freq;

        @FieldBinding("g")
        public float gain;

        /**
         * Takes gain first and frequency second, the reverse of the field order.
         */
        public Value(float gain, float frequency) {
            this.freq = frequency;
            this.gain = gain;
        }

        public Value() {
        }

        public Value(int i) {
        }
    }

    /**
     * Needs values to be non-null. Copies each freq in array order, so index i of the result
     * matches values[i].
     */
    public final float[] getFrequencies() {
        float[] frequencies = new float[this.values.length];
        for (int i = 0; i < frequencies.length; i++) {
            frequencies[i] = this.values[i].freq;
        }
        return frequencies;
    }

    /**
     * Builds new Value objects for every entry, so later edits to the copy leave this instance
     * unchanged. Gain is passed first to match the constructor's argument order.
     */
    public final SpectrumData copy() {
        SpectrumData ret = new SpectrumData();
        ret.values = new Value[this.values.length];
        for (int i = 0; i < this.values.length; i++) {
            ret.values[i] = new Value(this.values[i].gain, this.values[i].freq);
        }
        return ret;
    }

}
