/*
 * Builds a fixed number of equalizer bands, each holding frequency, gain and Q values on curves
 * taken from one shared ParamCurveSet. The set creates every band in its constructor. Each band
 * also serves as its own gain calculator, so curve code reaches the same band object through
 * getGainCalc. Response work happens in shouldProcess, which feeds the band's three current values
 * into a FilterResponse, while the drawing helpers read frequency and gain back through their
 * scopes.
 */
package org.dranevik.mixingstation.core.data.console.extras.autoeq;

import blob.effects16.EffectModelAdapter;
import blob.param.curve.ParamCurveSet;
import blob.equalizer3.Band;
import blob.equalizer3.BandSetImpl;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.response.FilterResponse;
import blob.layer.Log2;
import blob.model.DataModelNode;
import blob.binding7.Slot;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

public final class EqBandSet extends BandSetImpl {

    public final ParamCurveSet config;

    /**
     * Fills the inherited bands array with exactly bandCount EqBand objects, numbered from 0.
     * Every band gets the same config, so all bands share one set of curves.
     */
    public EqBandSet(int bandCount, ParamCurveSet config) {
        this.bands = new EqBand[bandCount];
        this.config = config;
        for (int i = 0; i < bandCount; ++i) {
            this.bands[i] = new EqBand(i, config);
        }
    }

    public static final class EqBand extends DataModelNode implements Band, GainCalculator {

        /**
         * Position of this band in the set, fixed at construction and returned by getIndex.
         */
        public final int index;
        public final NumericValue<Float> frequency;
        public final NumericValue<Float> gain;
        public final NumericValue<Float> q;

        public EqBand(int index, ParamCurveSet config) {
            this.index = index;
            // Spreads the starting frequencies 1000 apart from 50: band 0 starts at 50, band 1 at
            // 1050, band 2 at 2050. Frequency, Q and gain each use a different curve of the
            // config.
            this.frequency = ValueHolder.createNumeric(50.0f + 1000.f * index, config.outputCurve);
            this.q = ValueHolder.createNumeric(1.0f, config.mixCurve);
            this.gain = ValueHolder.createNumeric(0.0f, config.inputCurve);
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public String getName() {
            return "";
        }


        @Override
        public String getShortName() {
            return "";
        }

        @Override
        public Slot<Float> getFreq() {
            return frequency;
        }

        @Override
        public Slot<Float> getGain() {
            return gain;
        }

        @Override
        public Slot<Float> getQ() {
            return q;
        }

        @Override
        public Slot<Integer> getType() {
            return null;
        }

        @Override
        public void apply(Object value) {
        }

        /**
         * Passes this band and the given slot to Log2.setType; setEnabled does the same through
         * Log2.setEnabled.
         */
        @Override
        public void setType(Slot paramID) {
            Log2.setType(this, paramID);

        }

        @Override
        public void setEnabled(Slot paramID) {
            Log2.setEnabled(this, paramID);
        }

        @Override
        public Slot<Boolean> getEnabled() {
            return null;
        }

        @Override
        public void applyBand(Band band, int block, Object value) {

        }

        @Override
        public float gainAtIndex(int i) {
            return 0;
        }


        @Override
        public float gainAt(int dataLength, int iter) {
            return 0;
        }

        /**
         * Converts each of frequency, gain and Q from its stored value with its own scope, then
         * asks the FilterResponse for an all-pass response over the given frequencies with a
         * factor of 1.0. The band, index and applyA arguments are not read, and the method returns
         * true on every call.
         */
        @Override
        public boolean shouldProcess(FilterResponse filterResponse, float[] frequencies, Band band, int currentIndex, boolean applyA) {
            filterResponse.computeAllPass(EffectModelAdapter.convertValue(frequency.value, frequency.scope),
                    EffectModelAdapter.convertValue(gain.value, gain.scope),
                    EffectModelAdapter.convertValue(q.value, q.scope),
                    frequencies, 1.0);
            return true;
        }

        @Override
        public int getFilterType(int iteration, Band band) {
            return 0;
        }

        /**
         * Returns the band itself, so gain queries land on the same object that holds the
         * frequency, gain and Q values.
         */
        @Override
        public GainCalculator getGainCalc() {
            return this;
        }

        @Override
        public float bandGainAt(int count, Band band, int bandIndex, float frequency) {
            return 1;
        }

        @Override
        public float getResponse(CurveContext context, Band band, int index) {
            // Maps the stored frequency to a linear value through its own scope; the context, band
            // and index arguments are not read.
            return frequency.scope.toLinear(frequency.value);
        }

        @Override
        public float getDrawnGain(CurveContext context, Band band, int iteration) {
            // Subtracts the gain's linear value from 1. For example, a linear gain of 0.25 is
            // drawn as 0.75, and a linear gain of 0 is drawn as 1.
            return 1.0f - gain.scope.toLinear(gain.value);
        }

    }

}
