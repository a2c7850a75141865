/*
 * Defines a bass effect in the MISC category. Its reset binds five controls to params2 slots 0 to
 * 4: an LF input gain from -6 to 12 dB in 0.5 dB steps, infra and sub levels, an upper cut
 * frequency limited to 63 to 170, and a lost-fundamental toggle.
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.levels.FrequencyParam;
import blob.rack.RackBase;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class HypabassDevice extends FxBase
{
	public HypabassDevice( final EffectModule module )
	{
		super( module );
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MISC;
	}

	@Override
	public String getName()
	{
		return "Hypabass";
	}

	@Override
	public void reset()
	{
		RackBase rack = (RackBase)this.module;

		bindValue( "lfInput", rack.params2[ 0 ].createRangedParam( "LF input", -6, 12, 0.5f, false, " dB", 1, 0, 0 ) );
		bindValue( "infraLevel", rack.params2[ 1 ].createLevelParam( "Infra level" ) );
		bindValue( "subLevel", rack.params2[ 2 ].createLevelParam( "Sub level" ) );
		bindValue( "upperFreqCut", new FloatValueBinding(rack.params2[ 3 ], new HiCutParam( 63, 170 ) ) );
		bindValue( "lostFundamental", rack.params2[ 4 ].toggle( 1, "Lost fundamental" ) );
	}

	/**
	 * Keeps FrequencyParam's mapping and changes only the label, to Hi cut.
	 */
	public static final class HiCutParam extends FrequencyParam
	{
		public HiCutParam( final float min, final float max )
		{
			super( min, max );
		}

		@Override
		public String getLabel()
		{
			return "Hi cut";
		}
	}
}
