/*
 * Builds a reverb's parameters by binding each one to a slot of the effect's bank array through
 * ReverbParamFactory. reset registers room size, decay, initial delay, optional low ratio, high
 * ratio, HPF, LPF and damping frequency under fixed keys. The static creators are also used by
 * ReverbHall, so both reverb families get identical ranges for those parameters.
 */
package blob.pitch;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.param.curve.SegmentedCurve;

public class RevHDReverb
        extends EffectModule<EffectBase>
{
    /**
     * Set per instance; when false, the loRatio key is not registered and bank 7 stays unbound.
     */
    public final boolean hasLoRatio;

    public RevHDReverb( EffectBase impl, boolean hasLoRatio )
    {
        super( impl, 2 );
        this.hasLoRatio = hasLoRatio;
    }

    public static FloatValueBinding createInitDelayParam( ReverbParamFactory idp, String label )
    {
        // Steps 0 to 127 spread evenly over 0.1 to 200 ms, about 1.574 ms per step, shown with one
        // digit.
        return idp.createIntParam( label, 0.1f, 200f, 0, 127, false, " ms", 1, 0f );
    }

    public static FloatValueBinding createHighRatioParam( ReverbParamFactory idp )
    {
        // Steps 1 to 10 over 0.1 to 1, so each step is (1 - 0.1) / 9 = 0.1.
        return idp.createIntParam( "High Ratio", 0.1f, 1f, 1, 10, false, "", 1, 0.5f );
    }

    public static FloatValueBinding createHpfParam( ReverbParamFactory idp )
    {
        // Because freqToStr is true, this uses LinearIntParam, with steps 0 to 104 across 20 Hz to
        // 8 kHz.
        return idp.createIntParam( "HPF", 20f, 8000f, 0, 104, true, " Hz", 0, 0f );
    }

    public static FloatValueBinding createLowRatioParam( ReverbParamFactory idp )
    {
        // Steps 1 to 24 over 0.1 to 2.4, so each step is 2.3 / 23 = 0.1.
        return idp.createIntParam( "Low Ratio", 0.1f, 2.4f, 1, 24, false, "", 1, 0.5f );
    }

    public static FloatValueBinding createLpfParam( ReverbParamFactory idp )
    {
        // Uses LinearIntParam over steps 16 to 117, so normalized 0 maps to step 16 and 1 to step
        // 117.
        return idp.createIntParam( "LPF", 50f, 16500f, 16, 117, true, " Hz", 0, 1f );
    }

    public static FloatValueBinding createDecayParam( ReverbParamFactory idp )
    {
        // Consecutive segments share their boundaries at 5, 10 and 20, covering 0.3 to 30 s, and
        // the third value grows from 0.1 to 5 toward the top.
        SegmentedCurve.Segment[] segments = {
                new SegmentedCurve.Segment( 0.3f, 5f, 0.1f ),
                new SegmentedCurve.Segment( 5f, 10f, 0.5f ),
                new SegmentedCurve.Segment( 10f, 20f, 1f ),
                new SegmentedCurve.Segment( 20f, 30f, 5f )
        };

        IntRangeParam param = new IntRangeParam( segments, 0, 69, " s", 1, "Rev Time" );
        // The binding reads and writes through this factory instance.
        return new FloatValueBinding( idp, param );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.REVERB;
    }

    @Override
    public void reset()
    {
        // Bank slots are fixed per parameter (room size 1, decay 0, delay 2, low ratio 7, high
        // ratio 4, HPF 5, LPF 6, damping 3), and RevHDRoom and RevHDPlate inherit this mapping.
        EffectBase impl = module;

        // This is registered before the other parameters, and RevHDPlate registers the same key
        // again once this method returns.
        addParam( "roomSize", impl.bank[ 1 ].createIntParam( "Room Size", 0f, 4f, 0, 4, false, "", 0, 0f ) );
        addParam( "decay", createDecayParam( impl.bank[ 0 ] ) );
        addParam( "pDly", createInitDelayParam( impl.bank[ 2 ], "Init Delay" ) );
        if ( hasLoRatio )
            addParam( "loRatio", createLowRatioParam( impl.bank[ 7 ] ) );
        addParam( "hiRatio", createHighRatioParam( impl.bank[ 4 ] ) );
        addParam( "lc", createHpfParam( impl.bank[ 5 ] ) );
        addParam( "hi", createLpfParam( impl.bank[ 6 ] ) );

        // Nine contiguous segments cover 1 to 20 kHz, each ending where the next begins, with the
        // third value rising from 0.1 to 2.0.
        SegmentedCurve.Segment[] segments = {
                new SegmentedCurve.Segment( 1.0f, 1.2f, 0.1f ),
                new SegmentedCurve.Segment( 1.2f, 2.2f, 0.2f ),
                new SegmentedCurve.Segment( 2.2f, 2.8f, 0.3f ),
                new SegmentedCurve.Segment( 2.8f, 4.0f, 0.4f ),
                new SegmentedCurve.Segment( 4.0f, 5.0f, 0.5f ),
                new SegmentedCurve.Segment( 5.0f, 5.6f, 0.6f ),
                new SegmentedCurve.Segment( 5.6f, 7.0f, 0.7f ),
                new SegmentedCurve.Segment( 7.0f, 12f, 1.0f ),
                new SegmentedCurve.Segment( 12f, 20f, 2.0f )
        };

        // Built directly instead of through a factory helper, exposing only steps 34 to 60, and
        // bound to bank 3.
        IntRangeParam param = new IntRangeParam( segments, 34, 60, " kHz", 1, "Damp Freq" );
        addParam( "hiDampFreq", new FloatValueBinding( impl.bank[ 3 ], param ) );
    }

    @Override
    public String getName()
    {
        // The base class serves as the hall variant; RevHDRoom and RevHDPlate override this name.
        return "RevHDHall";
    }
}
