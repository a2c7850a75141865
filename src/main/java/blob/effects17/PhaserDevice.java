/*
 * Defines a modulation effect whose reset binds eight controls to params2 slots 0, 1, 2, 7 and 12
 * to 15. They are phasing and resonant stage counts, mix resonance and rate levels, a choice of
 * four LFO shapes, an LFO split toggle, and depth and offset ranges.
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;
import blob.effects4.FxBase;
import blob.devson.ValueCodec;
import blob.levels.IntegerRange;
import blob.rack.RackBase;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class PhaserDevice extends FxBase
{
	public PhaserDevice( final EffectModule module )
	{
		super( module );
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public String getName()
	{
		return "12 Stage Phaser";
	}

	@Override
	public void reset()
	{
		RackBase rack = (RackBase)this.module;

		bindValue( "ps", new FloatValueBinding(rack.params2[ 13 ], new PhaseStageParam( "Phasing Stages" ) ) );
		bindValue( "rs", new FloatValueBinding(rack.params2[ 12 ], new PhaseStageParam( "Resonant Stages" ) ) );
		bindValue( "rm", rack.params2[ 7 ].createLevelParam( "Mix Resonance" ) );
		bindValue( "r", rack.params2[ 2 ].createLevelParam( "Rate" ) );
		bindValue( "lfo", rack.params2[ 0 ].createSelectEffect( "LFO", new String[] { "Sine", "Half top sine", "Half bottom sine", "Triangle" }, 0 ) );
		bindValue( "rate", rack.params2[ 1 ].toggle( 1, "LFO Split" ) );
		// Depth spans 0 to 10 and offset spans -5 to 5, both in 0.1 steps.
		bindValue( "d", new FloatValueBinding(rack.params2[ 14 ], new IntegerRange( 0, 10, 32768, 40960, 0.1f, "", 0, "Depth", 0 ) ) );
		bindValue( "off", new FloatValueBinding(rack.params2[ 15 ], new IntegerRange( -5, 5, 32816, 38528, 0.1f, "", 0, "Offset", 0 ) ) );
	}

	/**
	 * Stage counts run from 2 to 12 in steps of 2.
	 */
	public static final class PhaseStageParam extends TextLabel
	{
		public PhaseStageParam( final String name )
		{
			super( 2, 12, 2, "", 0, name, 0 );
		}

		@Override
		public float toNormalized( final float v )
		{
			// Encodes the value and doubles the result before normalizing.
			return normalize( 2 * ValueCodec.encodeFloat16( v ) );
		}

		@Override
		public float fromNormalized( final float v )
		{
			// Halves the denormalized count before encoding; for example, a denormalized 8 is
			// encoded as 4.
			return ValueCodec.encodeFloat16( denormalize( v ) / 2 );
		}
	}
}
