/*
 * Range scale over a fixed value table whose linear form is the raw value divided by 3968;
 * fromLinear multiplies back, so 1984 maps to 0.5 and back.
 */
package blob.dynamics18;

import blob.levels.QParam;

public final class GainRange extends QParam{
    
    public GainRange(float[] values){
        super(values);
    }
    
    @Override
    public final float toLinear(float val){
        final float maxGain = 3968.0f;
        return val / maxGain;
    }
    
    @Override
    public final float fromLinear(float value){
        final float maxGain = 3968.0f;
        return value * maxGain;
    }
    
}
