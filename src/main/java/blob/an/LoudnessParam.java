/*
 * Level scale whose linear position follows an exponential-of-polynomial amplitude curve. toLinear
 * turns a curve position into dB, treating anything below 0.001 as -90 dB, then normalizes and
 * clamps it. fromLinear goes the other way: it converts dB to amplitude and bisects positions
 * until amplitudeCurve matches.
 */
package blob.an;

import blob.format.SerialHelper;
import blob.scale.LevelScale;

public final class LoudnessParam extends LevelScale{
	
	public static float amplitudeCurve(float a){
		final double d=a;
		double r=Math.exp((((12.195249692570245 - 0.4878099877028098*d)*d + -26.23877598214595)*d + 23.90844819639692)*d)*0.0002676529517952372;
		// Below 0.055 the curve is scaled by a sine, so the amplitude reaches 0 at position 0.
		if(a < 0.055)
			r*=Math.sin(28.559933214452666 * a);
		return (float) r;
	}
	
	@Override
	public final float toLinear(float a){
		double amp=amplitudeCurve(a);
		// Positions under 0.001 count as -90 dB, so log10 never sees the zero amplitude at
		// position 0.
		float dB=a < 1E-3 ? -90 : (float)((Math.log10(amp)*20.0*10.0+0.44999998807907104)/10.0);
		dB=normalize(dB);
		return SerialHelper.clamp01(dB);
	}
	
	@Override
	public final float fromLinear(float a){
		a=denormalize(a);
		// Values at or below -90 dB map to position 0, and values at or above 10 dB map to
		// position 1.
		if(a <= -90)return 0;
		if(a >= 10)return 1;
		a=(float) Math.pow(10, a/20);
			
		// bisection search for the position whose curve value matches the amplitude
		float l=0;
		float h=1;
		// At most 128 halvings, with an early return once the curve value is within 1e-10 of the
		// target amplitude.
		for(int i=0; i < 128; i++){
			float m=(l+h)*0.5f;
			float r=amplitudeCurve(m);
			if(1E-10 > Math.abs(r - a))return m;
			if(r > a)h=m;
			else l=m;
		}
		return (l + h)*0.5f;
	}
	
	@Override
	public final String formatNumber(float a){
		// Position 0 shows minus infinity instead of a number.
		return !SerialHelper.approxEquals(a, 0) ? SerialHelper.formatFixed(denormalize(a), 1, true): "-\u221E";
	}
	
	
	
	
}
