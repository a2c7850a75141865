/*
 * Builds a multiband compressor on a rack module. reset creates one EqualizerBand per band and
 * fills its equalizer fields with compressor controls: gain, ratio (also stored as shelfGain),
 * threshold as slope, attack as frequency and release as bandwidth. Each band also gets an on
 * toggle and, where one exists, a crossover frequency set as its level. Two crossovers are always
 * made, and a third is added when bandCount is 4. The BandLayoutSpec chooses which module
 * parameters feed each band's low and high cut settings and which mappers they get.
 */
package blob.effects17;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.param.curve.FloatMapper;
import blob.param.curve.RatioCurve;
import blob.dynamics2.ParamKeys;
import blob.effects17.DynEq4Device.TrimParam;
import blob.effects4.FxBase;
import blob.devson.ValueCodec;
import blob.levels.OffsetChoiceParam;
import blob.param.curve.SteppedCurve;
import blob.levels.FrequencyParam;
import blob.levels.IntegerRange;
import blob.levels.LogTimeParam;
import blob.model.ListNode;
import blob.d5.Option;
import blob.rack.RackBase;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiBandCompDevice extends FxBase implements EqualizerModel
{
	public final BandLayoutSpec layout;
	public final int bandCount;

	public BandControl[] bands;
	public Slot<Boolean> softKneeControl;
	public IntValueBinding slopeControl;
	public Slot<Boolean> bypassToggle;
	public ForwardingSource trimControl;
	public ForwardingSource timeModeControl;

	public MultiBandCompDevice( RackBase<?> rack, final int bandCount, final BandLayoutSpec layout )
	{
		super( rack );
		this.bandCount = bandCount;
		this.layout = layout;
	}

	@Override
	public Slot<Integer> getType()
	{
		return slopeControl;
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MULTI_BAND_COMP;
	}

	@Override
	public void reset()
	{
		int numBands = bandCount;
		// The capacity numBands - 1 matches the crossover count: two entries, plus a third when
		// numBands is 4.
		List<Slot<Float>> bandLvl = new ArrayList<>( numBands - 1 );

		RackBase rack = (RackBase)this.module;
		// The first crossover runs from 20 to 7450 and the second from 48.3 to 18000.
		bandLvl.add( new FloatValueBinding(rack.params2[ 20 ], new FrequencyParam( 20f, 7450 ) ) );
		bandLvl.add( new FloatValueBinding(rack.params2[ 21 ], new FrequencyParam( 48.3f, 18000 ) ) );

		if( numBands == 4 )
			bandLvl.add( new FloatValueBinding(rack.params2[ 22 ], new FrequencyParam( 117, 18000 ) ) );

		bands = new BandControl[ numBands ];
		ListNode list = new ListNode();
		list.getModel().key = "bands";
		// Per-band slots for band a: threshold a, on 4+a, gain 8+a, ratio 12+a, attack 28+a,
		// release 32+a. For example, band 1 uses 1, 5, 9, 13, 29 and 33.
		for( int a = 0; a < bands.length; a++ )
		{
			EqualizerBand band = new EqualizerBand( a, numBands );

			( band.lowCutSetting = rack.getParam( layout.bandIndex( a, numBands ) ) ).mapper = layout.fallbackCurve();
			( band.highCutSetting = rack.getParam( layout.sideIndex( a, numBands ) ) ).mapper = layout.curveFactory();
			band.setGain( new FloatValueBinding(rack.params2[ a + 8 ], new BandGainParam() ) );

			// A new ratio array and option list are built for each band, so no two bands share a
			// RatioTable.
			float[] ratios = RatioTable.ratioTable();
			Option[] options = RatioCurve.buildOptions( ratios );

			FloatValueBinding ratio = new FloatValueBinding(rack.params2[ a + 12 ], new RatioTable( options, ratios ) );
			band.bindTyped( ((ParamKeys.CompressorKeys)null).RATIO, ratio );
			// The same binding serves under the RATIO key and as shelfGain.
			band.shelfGain = ratio;
			band.setSlope( new FloatValueBinding(rack.params2[ a ], new ThresholdParam() ) );
			band.setFrequency( new FloatValueBinding(rack.params2[ a + 28 ], new LogTimeParam( 0.3f, 300, "Attack" ) ) );
			band.setBandwidth( new FloatValueBinding(rack.params2[ a + 32 ], new LogTimeParam( 50, 2000, "Release" ) ) );
			band.setEnabled( rack.params2[ 4 + a ].toggle( 1, "On" ) );
			// Only bands with a crossover entry get a level; with three bands, band 2 gets none.
			if( a < bandLvl.size() )
				band.setLevel( bandLvl.get( a ) );

			list.addContainerChild( band, false );
			bands[ a ] = band;
		}
		addContainerChild( list, false );

		// Device-wide slots follow the band blocks: slope 23, trim 24, time mode 25, soft knee 26,
		// bypass 27.
		FloatValueBinding trim = new FloatValueBinding(rack.params2[ 24 ], new TrimParam() );
		trimControl = trim;
		bindTyped( ((ParamKeys.PolarityKeys)null).TRIM, trim );
		bindValue( "slope", slopeControl = new IntValueBinding(rack.params2[ 23 ], new OffsetChoiceParam( "Slope", new Option[] { new Option( "6dB", 61, 0 ), new Option( "18dB", 62, 1 ), new Option( "24dB", 63, 2 ) }, 0 ) ) );
		bindValue( "timeMode", timeModeControl = new IntValueBinding(rack.params2[ 25 ], new OffsetChoiceParam( "Time", new Option[] { new Option( "Peak", 0, 0 ), new Option( "RMS", 1, 1 ),
				new Option( "Auto Punch", 2, 2 ), new Option( "Auto Opto", 3, 3 ), new Option( "Slow AutoF", 4, 4 ), new Option( "Fast AutoF", 5, 5 ) }, 0 ) ) );
		bindValue( "softKnee", softKneeControl = rack.params2[ 26 ].wrapState( null, 1 ) );
		bindTyped( blob.rack3.ParamKeys.BYPASS, bypassToggle = rack.params2[ 27 ].wrapState( null, 1 ) );
	}

	@Override
	public Slot<Boolean> getEnabled()
	{
		return null;
	}

	@Override
	public BandControl[] getBands()
	{
		return bands;
	}

	/**
	 * Threshold runs from -46 to 18 dB in 0.5 steps, labelled Thr.
	 */
	public static class ThresholdParam extends IntegerRange
	{
		public ThresholdParam()
		{
			super( -46, 18, 0.5f, " dB", 1, "Thr", 1 );
		}
	}

	/**
	 * Band gain runs from -6 to 18 dB in 0.1 steps, with current set to 0.25 and the unit replaced
	 * by Gain.
	 */
	public static class BandGainParam extends SteppedCurve
	{
		public BandGainParam()
		{
			super( -6, 18, 0.1f, 1, " dB" );
			current = 0.25f;
			unit = "Gain";
		}
	}

	public static final class DefaultBandLayout implements BandLayoutSpec
	{
		@Override
		public int bandIndex( final int index, final int count )
		{
			// Adds the band index to 3, except that the third band of a three-band device moves to
			// 6. Four bands give 3, 4, 5, 6 and three bands give 3, 4, 6, so in both cases the
			// last band lands on 6.
			return 3 + ( count == 3 && index == 2 ? 3 : index );
		}

		@Override
		public int sideIndex( final int index, final int count )
		{
			// Four above bandIndex: 7, 8, 9, 10 for four bands and 7, 8, 10 for three.
			return 4 + bandIndex( index, count );
		}

		@Override
		public FloatMapper curveFactory()
		{
			return new LevelCurve();
		}

		@Override
		public FloatMapper fallbackCurve()
		{
			return null;
		}
	}

	/**
	 * Subtracts 18 from the input, but any input below -100 maps to 0; for example, -20 gives -38
	 * and -150 gives 0.
	 */
	public static final class LevelCurve implements FloatMapper
	{
		@Override
		public float mapValue( final float in )
		{
			if( in < -100 )
				return 0;
			return in - 18;
		}
	}

	/**
	 * Tells a device which module parameter indexes to use for a band's two settings and which
	 * mappers to attach; index is the band's position and count is the number of bands.
	 */
	public interface BandLayoutSpec
	{
		int bandIndex( int index, int count );

		int sideIndex( int index, int count );

		FloatMapper curveFactory();

		FloatMapper fallbackCurve();
	}

	public static final class RatioTable extends RatioCurve
	{
		public RatioTable( final Option[] options, final float[] ratios )
		{
			super( options, ratios );
		}

		/**
		 * Values are 16-bit encoded: they are decoded before the ratio lookup, and the looked-up
		 * ratio is encoded on the way back.
		 */
		@Override
		public float toNormalized( final float v )
		{
			return super.toNormalized( ValueCodec.decodeFloat16( (int)v ) );
		}

		@Override
		public float fromNormalized( final float v )
		{
			return ValueCodec.encodeFloat16( super.fromNormalized( v ) );
		}

		/**
		 * 53 ratios rising from 1 to 20 in uneven steps; reset passes them to
		 * RatioCurve.buildOptions to build the option list.
		 */
		public static float[] ratioTable()
		{
			return new float[] { 1, 1.02f, 1.05f, 1.07f, 1.1f, 1.12f, 1.15f, 1.17f, 1.2f, 1.25f, 1.3f, 1.35f, 1.4f, 1.45f, 1.5f, 1.55f, 1.6f, 1.65f, 1.7f, 1.75f, 1.8f, 1.9f, 2, 2.1f, 2.2f, 2.3f, 2.4f, 2.5f, 2.6f, 2.8f, 3, 3.2f, 3.4f, 3.6f, 3.8f, 4, 4.2f, 4.4f, 4.6f, 4.8f, 5, 5.2f, 5.5f, 6, 6.5f, 7, 7.5f, 8, 9, 10, 12, 16, 20 };
		}
	}
}
