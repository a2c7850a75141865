/*
 * A band that joins two EqBands, first and second, which LevelPanel builds from the current and
 * the previous band. Almost every query, including name, gain, enabled and type slots, gain
 * calculator and apply, is answered by first alone. second is used only in shouldProcess and
 * getResponse. getResponse returns the midpoint of the two responses, and shouldProcess leaves in
 * dst the second curve plus the first.
 */
package blob.view3;

import blob.binding7.Slot;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.response.FilterResponse;
import blob.layer.Log2;
import blob.model.Binder2;
import blob.model.DataModelNode;

public final class PairedSeries extends DataModelNode implements Band {
    public final EqBand first;
    public final EqBand second;
    public final int index;
    /**
     * Scratch buffer for the first band's curve, created on the first shouldProcess call with
     * dst's length and reused after that.
     */
    public float[] values;

    @Override
    public final float getDrawnGain(CurveContext paramCurveContext, Band paramBand, int paramInt) {
        return first.getDrawnGain(paramCurveContext, this.first, paramInt);
    }

    @Override
    public final void notifyUp(Binder2 paramBinder2, String paramString) {}

    @Override
    public final Slot<Boolean> getEnabled() {
        return first.getEnabled();
    }

    @Override
    public final Slot<Integer> getType() {
        return first.bandSetting;
    }

    @Override
    public final void apply(Object paramObject) {
        first.apply(paramObject);
    }

    @Override
    public final boolean shouldProcess(FilterResponse responseCurve, float[] dst, Band band,
            int index, boolean fft) {
        if (values == null) {
            values = new float[dst.length];
        }
        // The first band writes into the scratch buffer while the second works on dst directly,
        // and the loop then adds the scratch values into dst.
        first.shouldProcess(responseCurve, this.values, this.first, index, fft);
        second.shouldProcess(responseCurve, dst, this.second, index, fft);
        for (int i = 0; i < values.length; i++) {
            dst[i] += values[i];
        }
        Slot<Boolean> onslot = first.getEnabled();
        // Returns true when first has no enabled slot or its slot is on; second's enabled state is
        // not consulted.
        return onslot == null || onslot.get();
    }

    @Override
    public final void applyBand(Band band, int index, Object value) {
        first.apply(value);
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final String getName() {
        return first.getName();
    }

    @Override
    public final String getShortName() {
        return first.getShortName();
    }

    @Override
    public final Slot<Float> getQ() {
        return null;
    }

    @Override
    public final void setEnabled(Slot slot) {
        Log2.attach(this, slot);
    }

    @Override
    public final Slot<Float> getGain() {
        return first.getGain();
    }

    @Override
    public final Slot<Float> getFreq() {
        return first.gainValue;
    }

    @Override
    public final GainCalculator getGainCalc() {
        return first;
    }

    @Override
    public final void setType(Slot slot) {
        Log2.detach(this, slot);
    }

    @Override
    public final float getResponse(CurveContext paramCurveContext, Band paramBand, int paramInt) {
        float firstResponse = first.getResponse(paramCurveContext, this.first, paramInt);
        float secondResponse = second.getResponse(paramCurveContext, this.second, paramInt);
        // The midpoint of the two responses: 0.4 and 0.8 give 0.4 + 0.5 × 0.4 = 0.6.
        return firstResponse + 0.5F * (secondResponse - firstResponse);
    }

    public PairedSeries(EqBand paramEqBand1, EqBand paramEqBand2, int paramInt) {
        this.first = paramEqBand1;
        this.second = paramEqBand2;
        this.index = paramInt;
    }
}
