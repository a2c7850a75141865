/*
 * Builds a four-band dynamic EQ on a rack module. reset creates four bands and binds each band's
 * frequency, Q, threshold, gain, fast, mode and on controls to fixed params2 slots, then binds the
 * device-wide bypass, cascade and trim. Each band is a DynEqBandBase. Its response, drawn-gain and
 * apply calls go to the shared DefaultBandHandler, which takes this device as its BandProvider and
 * gets the bands back through getBands2. The BandLayoutSpec passed in picks each band's settings
 * parameter and its mapper. reset must run before setControl, getBands2 or any band query, because
 * bands and every control field are null until then.
 */
package blob.effects17;

import blob.send.ChannelSend;
import blob.band.BandSource;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.channel.ParamFactory;
import blob.console5.ControlHelpers;
import blob.param.curve.FloatMapper;
import blob.param.curve.SteppedCurve;
import blob.dynamics2.ParamKeys;
import blob.effects17.MultiBandCompDevice.BandLayoutSpec;
import blob.effects4.FxBase;
import blob.equalizer3.Band;
import blob.equalizer3.BandHandler;
import blob.equalizer3.CurveContext;
import blob.equalizer3.DefaultBandHandler;
import blob.equalizer3.DefaultBandHandler.BandProvider;
import blob.equalizer3.GainCalculator;
import blob.response.FilterResponse;
import blob.devson.ValueCodec;
import blob.layer.Log2;
import blob.levels.OffsetChoiceParam;
import blob.levels.LevelParam;
import blob.levels.FrequencyParam;
import blob.param.curve.TableCurve;
import blob.format.SerialHelper;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.d5.Option;
import blob.rack.RackBase;
import blob.binding7.Slot;
import blob.effects.EffectUtils;

public class DynEq4Device extends FxBase implements BandProvider
{

	public final BandLayoutSpec bandLayout;
	/**
	 * Built with this device as its BandProvider, and passed to every band in reset as the owner
	 * that answers their response and apply calls.
	 */
	public final DefaultBandHandler handler = new DefaultBandHandler( this, null );

	public FloatValueBinding trimControl;
	/**
	 * Null until reset runs; reset then fills four DynEqBand entries in index order.
	 */
	public DynEqBandBase[] bands;

	public DynEq4Device( RackBase<?> module, BandLayoutSpec bandLayout )
	{
		super( module );
		this.bandLayout = bandLayout;
	}

	@Override
	public Band[] getBands2()
	{
		return bands;
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.DYNAMIC_EQ;
	}

	/**
	 * The index argument is ignored. The value goes first to resetToDefault on the trim control,
	 * then to each band's apply, which hands it to the handler with that band's index. Requires
	 * reset to have run, because trimControl and bands are null before that.
	 */
	@Override
	public void setControl( int index, Object value )
	{
		ControlHelpers.resetToDefault( trimControl, value );
		for( DynEqBandBase band : bands )
			band.apply( value );
	}

	/**
	 * Returns no device-level enabled slot; on/off is kept per band in enabledToggle, and bypass
	 * is bound in reset.
	 */
	@Override
	public Slot<Boolean> getEnabled()
	{
		return null;
	}

	@Override
	public void reset()
	{
		// Each reset replaces the array and all four bands with new objects, and adds a new bands
		// list node on every call.
		bands = new DynEqBand[4];
		// One RatioCurve instance is shared by the Q bindings of all four bands.
		RatioCurve ratioCurve = new RatioCurve();

		ListNode bandList = new ListNode();
		bandList.getModel().key = "bands";

		RackBase rack = (RackBase)module;
		// Band slots use a stride of four: for band a, Q uses params2[a], frequency 4+a, gain 8+a,
		// threshold 12+a, mode 16+a, fast 20+a and on 24+a. For example, band 2 uses 2, 6, 10, 14,
		// 18, 22 and 26.
		for( int a = 0; a < bands.length; a++ )
		{
			// lastIndex is bands.length - 1 = 3, so bands 0 and 3 are the edge bands that
			// isBypassed and getFilterType treat specially.
			DynEqBand eqBand = new DynEqBand( handler, rack, a, bands.length - 1, bands.length, bandLayout );

			// The frequency binding is stored in makeupControl, which getFreq returns, with a
			// range of 40 to 18000 from FrequencyParam.
			eqBand.bindTyped( ParamKeys.FREQ, eqBand.makeupControl = new FloatValueBinding(rack.params2[ 4 + eqBand.index ], new FrequencyParam( 40, 18000 ) ) );

			eqBand.bindTyped( ParamKeys.Q, eqBand.ratioControl = new FloatValueBinding(rack.params2[ eqBand.index ], ratioCurve ) );
			// Threshold runs from -50 to 18 dB in 0.5 dB steps. THRESHOLD is read through a null
			// CompressorKeys reference, which Java allows only for static members.
			eqBand.bindTyped( ((ParamKeys.CompressorKeys)null).THRESHOLD, eqBand.thresholdControl = rack.params2[ 12 + eqBand.index ].createRangedParam( "Thr", -50, 18, .5f, false, " dB", 1, 1, 0 ) );
			// Each band gets its own GainScale, from -12 to 12 dB in 0.5 steps, and current is set
			// to 0.5 on that instance only.
			GainScale gainScale = new GainScale( -12, 12, 0.5f, 1, " dB" );
			gainScale.current = 0.5f;
			eqBand.bindTyped( ParamKeys.GAIN, eqBand.gainControl = new FloatValueBinding(rack.params2[ 8 + eqBand.index ], gainScale ) );

			eqBand.bindValue( "fast", eqBand.fastToggle = rack.params2[ 20 + eqBand.index ].toggle( 1, "Fast9" ) );
			// Mode is a two-option choice, Above (0) and Below (1), bound under the key below.
			eqBand.bindValue( "below", eqBand.modeControl = new IntValueBinding(rack.params2[ 16 + eqBand.index ], new OffsetChoiceParam( "Mode", new Option[] { new Option( "Above", 0, 0 ), new Option( "Below", 1, 1 ) }, 0 ) ) );
			eqBand.bindTyped( ParamKeys.ON, eqBand.enabledToggle = rack.params2[ 24 + eqBand.index ].toggle( 1, "On" ) );
			bandList.addContainerChild( eqBand, false );
			bands[ a ] = eqBand;
		}

		addContainerChild( bandList, false );

		// Device-wide controls use slots 32 to 34, after the band block that ends at 24 + 3 = 27:
		// bypass 32, trim 33, cascade 34.
		bindTyped( blob.rack3.ParamKeys.BYPASS, rack.params2[ 32 ].toggle( 1, "Bypass" ) );
		bindValue( "cascade", rack.params2[ 34 ].toggle( 1, "Cascade" ) );
		// This local shadows the field; the assignment inside the bindValue call is what stores it
		// for setControl.
		FloatValueBinding trimControl = new FloatValueBinding(rack.params2[ 33 ], new TrimParam() );

		bindValue( "trim", this.trimControl = trimControl );
	}

	@Override
	public String getName()
	{
		return "DynEQ 4";
	}

	public static final class DynEqBand extends DynEqBandBase
	{
		public DynEqBand( BandHandler owner, RackBase<?> module, int index, int lastIndex, int numBands, BandLayoutSpec bandLayout )
		{
			super( owner, module, index, lastIndex, numBands, bandLayout );
		}
	}

	/**
	 * One dynamic EQ band that serves as both the BandSource and its own GainCalculator. Its
	 * control bindings are assigned by the device's reset, not by the constructor, and stay null
	 * until then. Response queries and apply calls are forwarded to the owner handler.
	 */
	public static abstract class DynEqBandBase extends DataModelNode implements BandSource, GainCalculator
	{

		public final BandHandler owner;

		/**
		 * Settings parameter taken from module.getParam at the index that the layout's sideIndex
		 * gives; with DynEq4Device.DefaultBandLayout, band a uses a + 7.
		 */
		public final ChannelSend bandState;

		public final int index;
		public final int lastIndex;

		public Slot<Boolean> enabledToggle;
		public FloatValueBinding ratioControl;
		public FloatValueBinding gainControl;
		public Slot<Boolean> fastToggle;
		public FloatValueBinding makeupControl;
		public IntValueBinding modeControl;
		public FloatValueBinding thresholdControl;

		public DynEqBandBase( BandHandler owner, RackBase<?> module, int index, int lastIndex, int numBands, BandLayoutSpec bandLayout )
		{
			this.owner = owner;
			this.index = index;
			this.lastIndex = lastIndex;

			bandState = module.getParam( bandLayout.sideIndex( index, numBands ) );
			// Replaces the parameter's mapper with the layout's curve;
			// DynEq4Device.DefaultBandLayout returns null here.
			bandState.mapper = bandLayout.curveFactory();
		}

		/**
		 * Only a bypassed edge band changes its type: band 0 gives 4 and the last band gives 5.
		 * Every other case gives 0, and middle bands never count as bypassed.
		 */
		@Override
		public int getFilterType( int elements, Band prev )
		{
			if( isBypassed() )
			{
				if( index == 0 )
					return 4;
				if( index == lastIndex )
					return 5;
			}
			return 0;
		}

		/**
		 * A band is bypassed only when it is the first or last band and its Q control normalizes
		 * to exactly 0. Requires ratioControl to be set by reset.
		 */
		public boolean isBypassed()
		{
			if( index == 0 || index == lastIndex )
				return ratioControl.info.toNormalized( ( (Float) ratioControl.get() ) ) == 0;
			return false;
		}

		@Override
		public float getResponse( CurveContext curve, Band prev, int index )
		{
			return owner.getResponse( curve, prev, index );
		}

		@Override
		public float getDrawnGain( CurveContext curve, Band prev, int index )
		{
			return owner.getDrawnGain( curve, prev, index );
		}

		@Override
		public float gainAt( final int elements, final int ofValue )
		{
			return 0;
		}

		/**
		 * Applies the parameter through EffectUtils with this band as both source and calculator,
		 * then reports the on toggle; the apply step runs even when the band is off.
		 */
		@Override
		public boolean shouldProcess( FilterResponse filter, float[] preOut, Band prev, int used, boolean isUsed )
		{
			EffectUtils.applyParam( this, filter, preOut, used, this );
			return enabledToggle.get();
		}

		/**
		 * Returns the binding that reset registered under FREQ.
		 */
		@Override
		public Slot<Float> getFreq()
		{
			return makeupControl;
		}

		@Override
		public Slot<Float> getQ()
		{
			return ratioControl;
		}

		@Override
		public Slot<Float> getGain()
		{
			return gainControl;
		}

		@Override
		public ChannelSend getSettings()
		{
			return bandState;
		}

		@Override
		public GainCalculator getGainCalc()
		{
			return this;
		}

		/**
		 * No type slot is offered; setType passes straight through to Log2.
		 */
		@Override
		public Slot<Integer> getType()
		{
			return null;
		}

		@Override
		public void setType( Slot t )
		{
			Log2.setType( this, t );
		}

		@Override
		public Slot<Boolean> getEnabled()
		{
			return enabledToggle;
		}

		@Override
		public void setEnabled( Slot t )
		{
			Log2.setEnabled( this, t );
		}

		@Override
		public String getName()
		{
			return ParamFactory.appendSum( index, 1, new StringBuilder( "Band " ) );
		}

		@Override
		public String getShortName()
		{
			return ParamFactory.appendSum( index, 1, new StringBuilder( "B " ) );
		}

		@Override
		public int getIndex()
		{
			return index;
		}

		@Override
		public void applyBand( Band prev, int used, Object setting )
		{
			apply( setting );
		}

		/**
		 * Picks one of four constants from two tests: whether the band is bypassed, and whether
		 * the gain control normalizes to at least 0.5. Bypassed bands give 0.5 at or above that
		 * point and 0.6 below it; other bands give 1 and 2.8. For example, an active band with
		 * gain normalized to 0.3 returns 2.8.
		 */
		@Override
		public float bandGainAt( int elements, Band prev, int index, float f )
		{
			return isBypassed()? ( gainControl.info.toNormalized( (Float) gainControl.get() ) >= 0.5f ? 0.5f : 0.6f ) : ( gainControl.info.toNormalized( (Float) gainControl.get() ) >= 0.5f ? 1 : 2.8f );
		}

		@Override
		public float gainAtIndex( int index )
		{
			return 0;
		}

		/**
		 * Hands the value to the owner with this band's index, so the device's setControl reaches
		 * the handler once per band.
		 */
		@Override
		public void apply( Object object )
		{
			owner.applyBand( this, index, object );
		}
	}

	/**
	 * Every bandIndex is 0, sideIndex is the band index plus 7 (band 3 gives 10), and both curves
	 * are null.
	 */
	public static final class DefaultBandLayout implements BandLayoutSpec
	{
		@Override
		public int bandIndex( final int index, final int count )
		{
			return 0;
		}

		@Override
		public int sideIndex( final int index, final int count )
		{
			return index + 7;
		}

		@Override
		public FloatMapper curveFactory()
		{
			return null;
		}

		@Override
		public FloatMapper fallbackCurve()
		{
			return null;
		}
	}

	/**
	 * A 33-entry table built from SerialHelper.pathLoss, with a first argument of 5 and second
	 * arguments falling from 2.25 to about 0.111.
	 */
	public static final class RatioCurve extends TableCurve
	{
		public RatioCurve()
		{
			super( new float[] {
					(float)SerialHelper.pathLoss( 5, 2.25 ),
					(float)SerialHelper.pathLoss( 5, 2.1f ),
					(float)SerialHelper.pathLoss( 5, 1.9f ),
					(float)SerialHelper.pathLoss( 5, 1.7f ),
					(float)SerialHelper.pathLoss( 5, 1.5 ),
					(float)SerialHelper.pathLoss( 5, 1.4f ),
					(float)SerialHelper.pathLoss( 5, 1.27f ),
					(float)SerialHelper.pathLoss( 5, 1.2f ),
					(float)SerialHelper.pathLoss( 5, 1.12f ),
					(float)SerialHelper.pathLoss( 5, 1.1f ),
					(float)SerialHelper.pathLoss( 5, 1.05f ),
					(float)SerialHelper.pathLoss( 5, 1 ),
					(float)SerialHelper.pathLoss( 5, 0.97f ),
					(float)SerialHelper.pathLoss( 5, 0.94f ),
					(float)SerialHelper.pathLoss( 5, 0.9f ),
					(float)SerialHelper.pathLoss( 5, 0.88f ),
					(float)SerialHelper.pathLoss( 5, 0.86f ),
					(float)SerialHelper.pathLoss( 5, 0.8f ),
					(float)SerialHelper.pathLoss( 5, 0.78f ),
					(float)SerialHelper.pathLoss( 5, 0.75 ),
					(float)SerialHelper.pathLoss( 5, 0.7f ),
					(float)SerialHelper.pathLoss( 5, 0.6666667f ),
					(float)SerialHelper.pathLoss( 5, 0.62f ),
					(float)SerialHelper.pathLoss( 5, 0.55f ),
					(float)SerialHelper.pathLoss( 5, 0.45f ),
					(float)SerialHelper.pathLoss( 5, 0.38f ),
					(float)SerialHelper.pathLoss( 5, 0.33333334f ),
					(float)SerialHelper.pathLoss( 5, 0.28f ),
					(float)SerialHelper.pathLoss( 5, 0.25 ),
					(float)SerialHelper.pathLoss( 5, 0.2f ),
					(float)SerialHelper.pathLoss( 5, 0.16666667f ),
					(float)SerialHelper.pathLoss( 5, 0.15f ),
					(float)SerialHelper.pathLoss( 5, 0.11111111f )
			}, "", "" );
		}

		/**
		 * Stored values are 16-bit encoded. toNormalized decodes first, adds 1, then looks the
		 * result up in the table. fromNormalized takes the table value, truncates it to int,
		 * encodes it and subtracts 1.
		 */
		@Override
		public float toNormalized( final float v )
		{
			return super.toNormalized( ValueCodec.decodeFloat16( (int)v ) + 1f );
		}

		@Override
		public float fromNormalized( final float v )
		{
			return ValueCodec.encodeFloat16( (int)super.fromNormalized( v ) ) - 1;
		}
	}

	public static final class GainScale extends SteppedCurve
	{
		public GainScale( final float min, final float max, final float steps, final int length, final String unit )
		{
			super( min, max, steps, length, unit );
		}

		/**
		 * The raw value is decoded and halved before logOffset is added, so a value that decodes
		 * to 6 becomes logOffset + 3 before normalizing.
		 */
		@Override
		public float toNormalized( final float v )
		{
			return normalize( logOffset + ValueCodec.decodeFloat16( (int)v ) / 2f );
		}

		@Override
		public float fromNormalized( final float v )
		{
			// Reverses toNormalized: removes logOffset, doubles the result, truncates it to int
			// and encodes it.
			return ValueCodec.encodeFloat16( (int)( 2 * ( denormalize( v ) - logOffset ) ) );
		}

		@Override
		public String getUnit()
		{
			return "Gain";
		}
	}

	/**
	 * Trim runs from -12 to 12 dB in 0.5 steps with a default of 0.5. MultiBandCompDevice also
	 * uses it for its trim.
	 */
	public static final class TrimParam extends SteppedCurve
	{
		public TrimParam()
		{
			super( -12, 12, 0.5f, 1, " dB" );
		}

		@Override
		public float getDefaultValue()
		{
			return 0.5f;
		}

		@Override
		public String getUnit()
		{
			return "Trim";
		}
	}
}
