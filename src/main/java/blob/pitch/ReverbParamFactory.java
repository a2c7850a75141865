/*
 * Creates FloatValueBinding parameters tied to this factory, choosing the curve class from the
 * freqToStr flag. createRangedParam builds FormattedLabel or TextLabel from a curve value and
 * stores the given index. createIntParam builds the nested LinearIntParam or RatioIntParam over an
 * integer step range and always starts at index 0. Both nested classes convert between a
 * normalized 0..1 value and an integer step by scaling with the step count and offsetting by the
 * start step. createRange, createSwitch and asToggle pass their arguments on unchanged.
 */
package blob.pitch;

import blob.binding4.PropertyFactory;
import blob.binding4.OnOffStates;
import blob.binding7.Slot;
import blob.dispatch2.Registry;
import blob.param.curve.FormattedLabel;
import blob.param.curve.SteppedCurve;
import blob.param.curve.TextLabel;
import blob.param.curve.UnitCurve;
import blob.param4.ScaledParameter;

public final class ReverbParamFactory extends PropertyFactory
{
    @Override
    public final FloatValueBinding createRangedParam( String label, float min, float max, float curve, boolean freqToStr, String strSuffix, int strDigits, float relDef, int index )
    {
        ScaledParameter param;
        // The same flag picks FormattedLabel here and LinearIntParam in createIntParam.
        if ( freqToStr )
            param = new FormattedLabel( min, max, curve, strSuffix, strDigits, label, relDef );
        else
            param = new TextLabel( min, max, curve, strSuffix, strDigits, label, relDef );
        param.selectedIndex = index;
        return new FloatValueBinding( this, param );
    }

    public final FloatValueBinding createIntParam( String label, float min, float max, int start, int end, boolean freqToStr, String strSuffix, int strDigits, float relDef )
    {
        ScaledParameter param;
        if ( freqToStr )
            param = new LinearIntParam( min, max, start, end, strSuffix, strDigits, label, relDef );
        else
            param = new RatioIntParam( min, max, start, end, strSuffix, strDigits, label, relDef );
        param.selectedIndex = 0;
        return new FloatValueBinding( this, param );
    }

    /** The name that the effect modules call createIntParam by. */
    public final FloatValueBinding createRange( String label, float min, float max, int start, int end, boolean freqToStr, String strSuffix, int strDigits, float relDef )
    {
        return createIntParam( label, min, max, start, end, freqToStr, strSuffix, strDigits, relDef );
    }

    public final Slot createSwitch( int onValue, String label )
    {
        return createToggle( onValue, label );
    }

    public final Slot asToggle( OnOffStates states, int onValue )
    {
        return wrapState( states, onValue );
    }

    /**
     * Maps the integer steps start..end onto the normalized range 0..1.
     */
    public static final class LinearIntParam
            extends UnitCurve
    {
        public final int base;
        /**
         * Step count; if start equals end it is zero, and the float division in toLinear then
         * gives NaN or infinity instead of throwing.
         */
        public final int span3;

        public LinearIntParam( float min, float max, int start, int end, String strSuffix, int strDigits, String label, float relDef )
        {
            super( min, max, end - start, strSuffix, strDigits, label, relDef );
            this.base = start;
            this.span3 = end - start;
        }

        @Override
        public final float fromLinear( float val )
        {
            // Rounds to the nearest whole step. For LPF (steps 16 to 117, span 101), 0.5 becomes
            // round(50.5) + 16 = 67.
            return Math.round( (float) span3 * val ) + base;
        }

        @Override
        public final float toLinear( float plain )
        {
            // This inverse does not round: step 67 gives (67 - 16) / 101 ≈ 0.505.
            return ( plain - base ) / (float) span3;
        }
    }

    /**
     * Maps the integer steps start..end onto the normalized range 0..1,
     * with an even step size between min and max.
     */
    public static final class RatioIntParam
            extends SteppedCurve
    {
        public final int base;
        public final int span2;

        public RatioIntParam( float min, float max, int start, int end, String strSuffix, int strDigits, String label, float relDef )
        {
            // The step size given to SteppedCurve is the value range per step, e.g. Init Delay
            // gives (200 - 0.1) / 127 ≈ 1.574.
            super( min, max, ( max - min ) / (float) ( end - start ), strSuffix, strDigits, label, relDef );
            this.base = start;
            this.span2 = end - start;
        }

        @Override
        public final float fromLinear( float val )
        {
            // For High Ratio (span 9 from step 1), 0.35 becomes round(3.15) + 1 = 4.
            return Math.round( (float) span2 * val ) + base;
        }

        @Override
        public final float toLinear( float plain )
        {
            // Step 4 gives (4 - 1) / 9 ≈ 0.333, not the 0.35 it came from, because fromLinear
            // rounded.
            return ( plain - base ) / (float) span2;
        }
    }

    public ReverbParamFactory( Registry env, String channel, Number source )
    {
        super( env, channel, source );
    }
}
