package blob.param4;

import blob.d5.Option;
import blob.format.SerialHelper;

/**
 * Base of a parameter that maps between normalized and display values.
 */
public abstract class Parameter2 {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public float step;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public Parameter2( float step )
   {
      this.step = step;
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   /**
    * Build eight evenly spaced steps from 1 down to 0.
    */
   public ParamOption[] buildSteps()
   {
      // Values step down by 1/7 from 1.0, so index 7 lands near 0, and float error can leave it
      // slightly off zero. Labels are cast to int, so 85.7 shows as 85.
      ParamOption[] options = new ParamOption[8];
      float linearStep = 1.0f / 7.0f;
      
      float current = 1.0f;
      
      for ( int i = 0; i < 8; i++ )
      {
         float denormalized = denormalize( current );
         options[i] = new ParamOption( current, String.valueOf( (int) denormalized ), false );
         current -= linearStep;
      }
      
      return options;
   }

   /**
    * Return the default normalized value.
    */
   public float getDefaultValue()
   {
      return 0.5f;
   }

   /**
    * Return the selected option index.
    */
   public int getOptionIndex()
   {
      return 0;
   }

   /**
    * Return option list for this parameter.
    */
   public Option[] getOptions()
   {
      return null;
   }

   /**
    * Whether a value outside the option list is accepted; a parameter with options takes only
    * their values.
    */
   public boolean allowsAnyValue()
   {
      return false;
   }

   /**
    * Return the option nearest to the given index mapped through toLinear, or null if out of range.
    */
   public Option getOptionAt( int index )
   {
      Option[] options = getOptions();
      // The base getOptions returns null, so this needs an override that returns an array. With
      // identity toLinear and five options, index 0 gives options[0] and index 1 gives options[4].
      // Index 2 rounds to 8 and returns null.
      int round = Math.round( toLinear( index ) * ( options.length - 1 ));
      
      if( round >= 0 && round < options.length )
      {
         return options[round];
      }
      
      return null;
   }

   /**
    * Return the unit text used for formatting.
    */
   public abstract String getUnit();

   /**
    * Return the unit suffix used for display formatting.
    */
   public String getUnitSuffix()
   {
      return null;
   }

   public abstract float normalize( float value );

   public abstract float denormalize( float value );

   public abstract String formatValue( float value );

   public final float denormalizeLinear( float value )
   {
      return denormalize( toLinear( value ) );
   }

   public abstract String formatNumber( float value );

   public float toLinear( float value )
   {
      return value;
   }

   public float fromLinear( float value )
   {
      return value;
   }

   public final String formatWithUnit( float value, String unit )
   {
      String suffix = unit;
      
      if (" ms".equals( suffix ))
      {
         return SerialHelper.formatDelay( denormalize( value ) );
      }
      
      if (" s".equals( suffix ))
      {
         // Seconds are scaled to milliseconds before formatDelay.
         return SerialHelper.formatDelay( denormalize( value ) * 1000.0f );
      }
      
      if (" Hz".equals( suffix ))
      {
         return SerialHelper.formatFrequency( denormalize( value ) );
      }
      
      if (" kHz".equals( suffix ))
      {
         // Kilohertz are scaled to hertz before formatFrequency.
         return SerialHelper.formatFrequency( denormalize( value ) * 1000.0f );
      }
      
      // Any other unit gets formatNumber of the value as passed, without denormalize.
      return formatNumber( value ) + suffix;
   }

   public float toNormalized( float value )
   {
      return normalize( value );
   }

   public float fromNormalized( float value )
   {
      return denormalize( value );
   }

   public boolean isReversed()
   {
      return false;
   }

   public float toDisplayUnit( float value )
   {
      float denormalized = denormalize( toLinear( value ) );
      
      if (" s".equals( getUnitSuffix() ))
      {
         return denormalized * 1000.0f;
      }
      
      if (" Hz".equals( getUnitSuffix() ))
      {
         // Hertz become a period in milliseconds, so 50 Hz gives 20.
         return 1.0f / denormalized * 1000.0f;
      }
      
      return denormalized;
   }

   public final float parseDisplayValue( double input )
   {
      double value = input;
      String unit = getUnitSuffix();
      
      if (" s".equals( unit ))
      {
         value /= 1000.0;
      }
      else if (" Hz".equals( unit ))
      {
         // This is the inverse of toDisplayUnit: a 20 ms input maps back to 50 Hz before
         // normalize.
         value = 1000.0 / value;
      }

      float raw = (float) value;
      float normalized = normalize( raw );
      // The result is clamped to 0..1 before fromLinear.
      float clamped = Math.max( 0.0f, Math.min( 1.0f, normalized ) );
      
      return fromLinear( clamped );
   }

   public float snapToGrid( float value )
   {
      // For example, step 0.25 and value 0.6 give round(2.4) = 2, which yields 0.5.
      return Math.round( value / step ) * step;
   }

   public float quantize( float value )
   {
      return SerialHelper.clamp01( value );
   }
}
