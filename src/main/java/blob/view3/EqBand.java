/*
 * Adapts one equalizer band model, which must be an EqualizerBand at runtime, to the Band and
 * GainCalculator interfaces used for curve drawing. Gain and enabled state are read from the
 * model, the frequency comes from the gainValue slot passed to the constructor, and the type comes
 * from bandSetting. Position queries turn a slot value into a display value, map it through the
 * parameter and normalize it against the CurveContext scales. The per-frequency gain queries
 * return fixed values, and the instance serves as its own GainCalculator.
 */
package blob.view3;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.effects.EffectUtils;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.response.FilterResponse;
import blob.layer.Log2;
import blob.model.DataModelNode;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public class EqBand extends DataModelNode implements Band, GainCalculator
{

    /**
     * No Q slot is exposed, so callers of this getter always receive null.
     */
    @Override
    public final Slot<Float> getQ()
    {
        return null;
    }

    @Override
    public final void setEnabled(Slot slot)
    {
        Log2.applyEnabled(this, slot);
    }

    @Override
    public final Slot<Float> getGain()
    {
        return ((EqualizerBand)model).gain;
    }

    @Override
    public final int getFilterType(int idx, Band band)
    {
        return 0;
    }

    /**
     * Every index and frequency gives a flat 0, so this band adds no gain through this calculator
     * path.
     */
    @Override
    public final float gainAt(int idx, int f)
    {
        return 0.0F;
    }

    @Override
    public final float bandGainAt(int idx, Band band, int f, float gain)
    {
        return 1.0F;
    }

    /**
     * The frequency slot is the gainValue slot given to the constructor, not a slot on the model.
     */
    @Override
    public final Slot<Float> getFreq()
    {
        return gainValue;
    }

    @Override
    public final GainCalculator getGainCalc()
    {
        return this;
    }

    @Override
    public final void setType(Slot slot)
    {
        Log2.applyType(this, slot);
    }

    @Override
    public final float gainAtIndex(int f)
    {
        return 0.0F;
    }

    /**
     * Converts the model gain through its own parameter, normalizes it against the context's gain
     * scale, and inverts it. For example, a gain normalizing to 0.75 gives 0.25, so the band's top
     * gain gives 0 and its bottom gain gives 1.
     */
    @Override
    public final float getDrawnGain(CurveContext graphCtx, Band band, int f2)
    {
        Slot<Float> gainSlot = ((EqualizerBand)model).gain;
        Parameter2 gainScale = gainSlot.getParameter();
        float gainDb = EffectModelAdapter.convertValue(gainSlot.get(), gainScale);
        float normalizedGain = graphCtx.getGainScale().normalize(gainDb);
        return 1.0F - normalizedGain;
    }

    /**
     * Gives the band's position on the context's frequency axis as a 0-to-1 fraction. The raw
     * gainValue reading is converted with its parameter, then normalized by getFreqScale.
     */
    @Override
    public float getResponse(CurveContext graphCtx, Band band, int f2)
    {
        Slot<Float> freqSlot = gainValue;
        Parameter2 freqScale = freqSlot.getParameter();
        float freqHz = EffectModelAdapter.convertValue(freqSlot.get(), freqScale);
        float normalized = graphCtx.getFreqScale().normalize(freqHz);
        return normalized;
    }

    @Override
    public final Slot<Boolean> getEnabled()
    {
        return ((EqualizerBand)model).enabled;
    }

    @Override
    public final Slot<Integer> getType()
    {
        return bandSetting;
    }

    @Override
    public final void apply(Object obj)
    {
        ((EqualizerBand)model).apply(obj);
    }

    @Override
    public final String getName()
    {
        return ((EqualizerBand)model).getName();
    }

    @Override
    public final String getShortName()
    {
        return ((EqualizerBand)model).getShortName();
    }

    /**
     * EffectUtils.applyParam runs first on every call, whatever the enabled state. The band then
     * counts as active when it has no enabled slot or when that slot holds true.
     */
    @Override
    public final boolean shouldProcess(FilterResponse fr, float gainDb[], Band b, int f2, boolean flag)
    {
        EffectUtils.applyParam(this, fr, gainDb, f2, this);
        Slot<Boolean> enabledSlot = ((EqualizerBand)model).enabled;
        if(enabledSlot == null || enabledSlot.get().booleanValue())
            return true;
        else
            return false;
    }

    @Override
    public final void applyBand(Band b, int f2, Object bandData)
    {
        apply(bandData);
    }

    @Override
    public final int getIndex()
    {
        return index;
    }

    /**
     * Any model without an EqualizerBand runtime type is still stored here, but the getters that
     * cast it would then throw ClassCastException.
     */
    public EqBand(BandControl all_pass, int idx, Slot gain_value2, IconMapper band_setting2)
    {
        model = all_pass;
        gainValue = gain_value2;
        bandSetting = band_setting2;
        index = idx;
    }

    /**
     * Cast to EqualizerBand on each access, so the gain, enabled, name and apply calls all
     * delegate to it.
     */
    public final BandControl model;
    public final Slot<Float> gainValue;
    public final IconMapper bandSetting;
    public final int index;
}
