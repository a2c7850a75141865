/*
 * Parameter with two behaviors chosen by mode. Mode 0 is a pre-delay on a square curve from 0 to
 * 50. Any other mode is a Q on a log scale from 0.3 to 10, and mode 1 also inverts the linear
 * mapping.
 */
package blob.an;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class ModeParam extends Parameter2{
	// 0: pre-delay, otherwise Q
	public final int mode;
	
	public ModeParam(float pWidth, int mode){
		super(pWidth);
		this.mode=mode;
	}
	
	@Override
	public final String formatValue(float pValue){
		// Only mode 0 gets delay formatting. Other modes show a one-decimal number.
		switch(mode){
			case 0:
				return SerialHelper.formatDelay(denormalize(pValue));
		}
		return formatNumber(pValue);
	}
	
	@Override
	public float toLinear(float val){
		switch(mode){
			case 1:
				return 1-val;
			default:
				return val;
		}
	}
	
	@Override
	public float fromLinear(float val){
		switch(mode){
			case 1:
				return 1-val;
			default:
				return val;
		}
	}
	
	@Override
	public final float normalize(float a) {
		if(mode==0)
			return (float) Math.sqrt(a/50f);
		// Clamping to Float.MIN_VALUE avoids log10 of zero. g = log10(a) - 1, so Q 10 gives
		// position 1 and Q 0.3 gives position 0.
		final float g=(float)(Math.log10(Math.max(Float.MIN_VALUE, a))-1.0);
		return 1-g/-1.5228788f;
	}
	
    @Override
	public final String getUnit() {
    	switch(mode){
	    	case 0:
				return "Pre Dly";
			default:
				return "Q";
    	}
    }
   
    
    @Override
	public final float denormalize(float a) {
    	switch(mode){
	    	case 0:
	    		return a*a*50;
	    	default:
				//log format
	    		double g=1 + -1.5228788f * (1-a);
	    		// Position 0 gives g = -0.5228788, which returns 0.3 directly. Position 1 gives
	    		// 10^1 = 10.
	    		return g <= -0.52287877f ? 0.3f : (float) Math.pow(10, g);
    	}
    }
	
    @Override
	public final String formatNumber(float a) {
    	switch(mode){
	    	case 0:
	    		return SerialHelper.formatFixed(denormalize(a), 0, false);
			default:
				return SerialHelper.formatFixed(denormalize(a), 1, false);
    	}
	}
}
