/*
 * The same dynamics parameter set, except that the step slot becomes a -40 to 50 dB gain curve.
 */
package blob.an;

import blob.engine.MixerEngine;
import blob.param.curve.SteppedCurve;
import blob.param4.Parameter2;

public final class DefaultDynamicsParams extends DynamicsParams{

	public DefaultDynamicsParams(MixerEngine eng){
		super(eng);
	}
	
	
	@Override
	public final Parameter2 createStepCurve(){
		return new SteppedCurve(-40,50,0.2f," dB",1,"Gain");
	}
	
}
