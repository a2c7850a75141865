/*
 * Binds a gated reverb's controls to params2 slots 0 to 8. They are predelay up to 170 ms; attack,
 * hold and release up to 500 ms under the compressor keys; diffusion from 0 to 9; three-way field
 * and mode choices; and low and high cut filters. Everything not set in reset is inherited from
 * GatedReverb.
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.dynamics2.ParamKeys;
import blob.rack.RackBase;
import blob.fx6.GatedReverb;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class ReverbDevice extends GatedReverb
{
	public ReverbDevice( final EffectModule module )
	{
		super( module );
	}

	@Override
	public void reset()
	{
		RackBase rack = (RackBase)module;

		bindValue( "lc", new FloatValueBinding(rack.params2[ 7 ], new LoCut() ) );
		bindValue( "hi", new FloatValueBinding(rack.params2[ 8 ], new HiCut() ) );
		bindValue( "pDly", rack.params2[ 0 ].createRangedParam( "Predelay", 0, 170, 1, false, " ms", 0, 0, 0 ) );
		// The timing keys are read through a null CompressorKeys reference, which Java allows only
		// for static members.
		bindTyped( ((ParamKeys.CompressorKeys)null).ATTACK, rack.params2[ 2 ].createRangedParam( "Attack", 0, 500, 1, false, " ms", 0, 0, 0 ) );
		bindTyped( ((ParamKeys.CompressorKeys)null).HOLD, rack.params2[ 3 ].createRangedParam( "Hold", 0, 500, 1, false, " ms", 0, 0, 0 ) );
		bindTyped( ((ParamKeys.CompressorKeys)null).RELEASE, rack.params2[ 4 ].createRangedParam( "Release", 0, 500, 1, false, " ms", 0, 0, 0 ) );
		bindValue( "diff", rack.params2[ 6 ].createRangedParam( "Diffusion", 0, 9, 1, false, "", 0, 0, 0 ) );
		bindValue( "stMode", rack.params2[ 5 ].createSelectEffect( "Field", new String[] { "Mono", "Stereo", "Wide" }, 0 ) );
		bindTyped( ParamKeys.MODE, rack.params2[ 1 ].createSelectEffect( "Mode", new String[] { "Classic", "Panner", "Powerbox" }, 0 ) );
	}
}
