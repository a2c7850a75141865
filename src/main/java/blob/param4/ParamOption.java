/*
 * Holds one labelled choice of a parameter scale, pairing a normalized value with its text and a
 * preselected flag. It also builds two preset lists from a Parameter2: fixed decibel marks capped
 * at the parameter's maximum, and fixed fractions of the normalized range labelled by their
 * denormalized values.
 */
package blob.param4;

import blob.format.SerialHelper;

/**
 * Describes one labelled step option of a parameter scale.
 */
public final class ParamOption {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public final String label;

   /**
    * The normalized position of the option, on the scale that the parameter's normalize and
    * denormalize map between.
    */
   public final float value;

   public final boolean selected;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public ParamOption( float value, String label, boolean selected )
   {
      this.label    = label;
      this.value    = value;
      this.selected = selected;
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   public static ParamOption[] buildDecibelSteps( Parameter2 parameters )
   {
      // The largest display value the parameter reaches, found by denormalizing the top of the
      // normalized range.
      float singleMax = parameters.denormalize( 1.0f );
      int[] dbValues     = { 10, 5, 0, -5, -10, -20, -30, -50 };
      // Only the 0 dB entry is marked selected.
      boolean[] selFlags = { false, false, true, false, false, false, false, false };
      
      // Counts the leading marks above the maximum. With a maximum of 6, only 10 is skipped, start
      // is 1, and seven options run from 5 down to -50. A maximum below -50 skips all eight and
      // yields an empty array.
      int start = 0;
      
      // Skip entries greater than current max
      for ( int i = 0; i < 8 && !( dbValues[i] <= singleMax ); i++ )
      {
         start++;
      }
      
      int len = 8 - start;
      ParamOption[] options = new ParamOption[len];
      
      for ( int i = 0; i < len; i++ )
      {
         int valueIndex = i + start;
         int db = dbValues[valueIndex];
         String label = String.valueOf( db );
         // Each decibel mark is mapped back to a normalized position, and its label is the plain
         // integer text, such as "-5".
         options[i] = new ParamOption( parameters.normalize( (float) db ), label, selFlags[valueIndex] );
      }
      
      return options;
   }

   public static ParamOption[] buildFractionSteps( Parameter2 parameters )
   {
      // Seven fixed normalized positions from 1 down to 0, roughly 1, 0.83, 0.67, 0.5, 0.33, 0.17
      // and 0; only 0.5 is marked selected.
      float[] stepValues = { 1.0f, 1.0f / 1.2f, 1.0f / 1.5f, 0.5f, 1.0f / 3.0f, 1.0f / 6.0f, 0.0f };
      boolean[] selFlags = { false, false, false, true, false, false, false };
      
      int len = stepValues.length;
      ParamOption[] options = new ParamOption[len];
      
      for ( int i = 0; i < len; i++ )
      {
         // The label shows the denormalized value at that position, formatted by
         // SerialHelper.formatFixed with arguments 0 and true.
         String label = SerialHelper.formatFixed( parameters.denormalize( stepValues[i] ), 0, true );
         options[i] = new ParamOption( stepValues[i], label, selFlags[i] );
      }
      
      return options;
   }
}
