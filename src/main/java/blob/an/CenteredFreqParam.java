/*
 * Frequency scale centered on 2000 Hz. Position p maps to 2000*7.5^p, so 2000 Hz is position 0 and
 * 15000 Hz is position 1.
 */
package blob.an;

public final class CenteredFreqParam extends FreqParam{    
	private static final double logFactor = Math.log(7.5);
	
	@Override
	public final float freqToPos(float freq) {
		return (float)(Math.log(freq/2000) / logFactor);
	}
	
	@Override
	public final float posToFreq(float freq) {
		return Math.round(2000 * Math.pow(7.5, freq));
	}
	
	public CenteredFreqParam(float min, float max) {
		super(min, max);
	}
    
    
    
}
