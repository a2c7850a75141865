/*
 * Supplies the concrete scales for a dynamics section on top of CompressorSettings: each create
 * method builds a fresh scale object on every call, and initTypeTables registers two stepped Type
 * selectors and a send control in curveMap under fixed keys. Times come from TimeParameter, both
 * ratio controls from RatioTable and the range control from GainRange, all three from this
 * package. Level, delay, frequency, gain and lowcut use shared parameter types.
 */
package blob.dynamics18;

import blob.compressor4.CompressorSettings;
import blob.format.SerialHelper;
import blob.levels.BypassableGainParam;
import blob.levels.DbLevelParam;
import blob.levels.DelayParam;
import blob.levels.FrequencyParam;
import blob.levels.LowcutParam;
import blob.levels.PanParam;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.RatioCurve;
import blob.param4.Parameter2;
import blob.choices.Choices;
import blob.store2.AbstractMixerStore;

public final class DynamicsSettings extends CompressorSettings{
    
    /**
     * Each selector gets three options in a fresh array, and both lists end with option (0, 0).
     * The two sliders share the label Type but differ in key.
     */
    @Override
    public final void initTypeTables(){
        Option[] types = new Option[3];
        types[0] = Choices.option(3, 5);
        types[1] = Choices.option(4, 1);
        types[2] = Choices.option(0, 0);
        curveMap.put("pB1Type", new SteppedSlider("Type", types));

        Option[] types2 = new Option[3];
        types2[0] = Choices.option(2, 4);
        types2[1] = Choices.option(5, 2);
        types2[2] = Choices.option(0, 0);
        curveMap.put("pB4Type", new SteppedSlider("Type", types2));
        
        curveMap.put("mSend", new PanParam(0));
    }
    
    @Override
    public final Parameter2 createScHcScale(){
        return new FrequencyParam(120f, 12000f);
    }
    
    @Override
    public final Parameter2 createScLcScale(){
        return new FrequencyParam(50f, 5000f);
    }
    
    @Override
    public final RatioCurve createRatioScale(){
        return new RatioTable(RatioTable.ratioLabels, RatioTable.ratioValues2);
    }
    
    /**
     * Returns a second, separate RatioTable over the same labels and values, so both ratio
     * controls show identical steps without sharing one object.
     */
    @Override
    public final Parameter2 createSecondRatioScale(){
        return createRatioScale();
    }
    
    /**
     * Compressor attack starts at 0.3 with precision 1, while gate attack below starts lower at
     * 0.05; both top out at 300.
     */
    @Override
    public final Parameter2 createAttackScale(){
        return new TimeParameter("Attack", 0.3f, 300.0f, 1);
    }
    
    /**
     * Release and gate release are built with identical arguments, 50 to 1000 with precision 0,
     * but each call makes its own object, so changing one leaves the other as it is.
     */
    @Override
    public final Parameter2 createReleaseScale(){
        return new TimeParameter("Release", 50.0f, 1000, 0);
    }
    
    @Override
    public final Parameter2 createShortDelayScale(){
        return new DelayParam(170.62f);
    }
    
    /**
     * The long delay bound, 341.22, is roughly twice the short one, 170.62.
     */
    @Override
    public final Parameter2 createLongDelayScale(){
        return new DelayParam(341.22f);
    }
    
    @Override
    public final Parameter2 createLevelScale(){
        return new DbLevelParam();
    }
    
    @Override
    public final Parameter2 createHoldScale(){
        return new TimeParameter("Hold", 50.0f, 5000, 0);
    }
    
    @Override
    public final Parameter2 createGateReleaseScale(){
        return new TimeParameter("Release", 50.0f, 1000, 0);
    }
    
    @Override
    public final Parameter2 createGateAttackScale(){
        return new TimeParameter("Attack", 0.05f, 300.0f, 1);
    }
    
    /**
     * The range table holds 24 entries, each SerialHelper.scaleValue(7.5, f) cast to float, with f
     * falling strictly from 1.4 down to 1/9; GainRange then maps each entry against 3968.
     */
    @Override
    public final Parameter2 createRangeScale(){
        return new GainRange(new float[]{(float) SerialHelper.scaleValue(7.5, 1.4f),
                (float) SerialHelper.scaleValue(7.5, 1.3f), (float) SerialHelper.scaleValue(7.5, 1.2f),
                (float) SerialHelper.scaleValue(7.5, 1.1f), (float) SerialHelper.scaleValue(7.5, 1.0f),
                (float) SerialHelper.scaleValue(7.5, 0.95f), (float) SerialHelper.scaleValue(7.5, 0.9f),
                (float) SerialHelper.scaleValue(7.5, 0.85f), (float) SerialHelper.scaleValue(7.5, 0.8f),
                (float) SerialHelper.scaleValue(7.5, 0.75f), (float) SerialHelper.scaleValue(7.5, 0.7f),
                (float) SerialHelper.scaleValue(7.5, 2f / 3f), (float) SerialHelper.scaleValue(7.5, 0.6f),
                (float) SerialHelper.scaleValue(7.5, 0.55f), (float) SerialHelper.scaleValue(7.5, 0.5f),
                (float) SerialHelper.scaleValue(7.5, 0.45f), (float) SerialHelper.scaleValue(7.5, 0.4f),
                (float) SerialHelper.scaleValue(7.5, 1f / 3f), (float) SerialHelper.scaleValue(7.5, 0.3f),
                (float) SerialHelper.scaleValue(7.5, 0.25f), (float) SerialHelper.scaleValue(7.5, 0.2f),
                (float) SerialHelper.scaleValue(7.5, 1f / 6f), (float) SerialHelper.scaleValue(7.5, 0.13f),
                (float) SerialHelper.scaleValue(7.5, 1f / 9f)});
    }
    
    @Override
    public final Parameter2 createGainScale(){
        return new BypassableGainParam(10, 65, 25);
    }
    
    @Override
    public final Parameter2 createLowcutScale(){
        return new LowcutParam(20, 400, 10699, 30615, 0.0005f);
    }
    
    public DynamicsSettings(AbstractMixerStore st){
        super(st);
    }
}
