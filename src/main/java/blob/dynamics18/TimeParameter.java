/*
 * Time scale in ms whose linear form is the value divided by 127, so 63.5 gives 0.5; text output
 * denormalizes first, through formatDelay for values and formatFixed with zero decimals for
 * numbers.
 */
package blob.dynamics18;

import blob.format.SerialHelper;
import blob.param.curve.UnitCurve;

public final class TimeParameter extends UnitCurve{
    
    public final int scale;
    
    @Override
    public final float toLinear(float val){
        return (val - 0) / scale;
    }
    
    @Override
    public final float fromLinear(float value){
        return (value * scale);
    }
    
    @Override
    public final String formatValue(float val){
        final float value = denormalize(val);
        return SerialHelper.formatDelay(value);
    }
    
    @Override
    public final String formatNumber(float value){
        final float x = denormalize(value);
        return SerialHelper.formatFixed(x, 0, false);
    }
    
    public TimeParameter(String name, float min, float max, int precision){
        super(min, max, 127, precision, " ms");
        this.unit = name;
        // scale must stay equal to the 127 passed to the super constructor.
        scale = 127;
    }
    
}
