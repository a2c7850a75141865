/*
 * Logarithmic frequency parameter. freqToPos maps Hz to a log position where 20 Hz is 0 and
 * 20*1102.5 = 22050 Hz is 1. The constructor stores the positions of the range ends as minPos and
 * span, and normalize and denormalize use them to rescale between 0..1 and Hz. Subclasses can
 * replace freqToPos and posToFreq, and the constructor already calls the replacements.
 */
package blob.an;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public class FreqParam extends Parameter2{
	public final float minPos;
	public final float span;
	
	public FreqParam() {
		super(0.005f);
		minPos = freqToPos(20);
		span = freqToPos(22000) - minPos;
	}
    
	public FreqParam(float min, float max) {
		super(0.005f);
		minPos = freqToPos(min);
		span = freqToPos(max) - minPos;
	}
    
    @Override
	public final String formatValue(float pValue){
		return SerialHelper.formatFrequency(denormalize(pValue));
	}
    
    @Override
   	public final float toLinear(float a){
    	return normalize(posToFreq(a));
    }
    
    @Override
   	public final float fromLinear(float a){
   		return freqToPos(denormalize(a));
   	}
     
    @Override
	public final float normalize(float a) {
    	// The result is clamped, so frequencies outside min..max pin to 0 or 1.
    	return SerialHelper.clamp01((freqToPos(a) - minPos) / span);
    }
    
        
    @Override
	public final float denormalize(float a) {
    	// Example for the default range: a = 0.5 gives a log position of about 0.4998, which is
    	// about 664 Hz.
    	return posToFreq(a * span + minPos);
    }
    
    public float freqToPos(float freq) {
    	return (float) (Math.log(freq/20) / Math.log(1102.5));
    }
    
    public float posToFreq(float freq) {
    	// Rounds to whole Hz.
    	return Math.round(20 * Math.pow(1102.5, freq));
    }

    @Override
    public final String getUnit() {
    	return "Freq";
    }

	@Override
	public final String formatNumber(float a) {
		return SerialHelper.formatFixed(denormalize(a), 1, false);
	}
    
}
