/*
 * Keeps the default value, the selected option index and the unit in public fields that the
 * overridden getters return, and formats values as a bare number.
 */
package blob.param4;

/**
 * Parameter whose default value, option index and unit are kept in fields.
 */
public abstract class ScaledParameter extends Parameter2 {

   //~ Instance fields -------------------------------------------------------------------------------------------------

   public float current;

   /**
    * Returned by getUnit as is, and null until it is assigned.
    */
   public String unit;

   public int selectedIndex = 0;

   //~ Constructors ----------------------------------------------------------------------------------------------------

   public ScaledParameter( float step )
   {
      super( step );
   }

   //~ Methods ---------------------------------------------------------------------------------------------------------

   @Override
   public float getDefaultValue()
   {
      // The field starts at 0, so an unassigned current gives a default of 0 rather than the base
      // class's 0.5.
      return current;
   }

   @Override
   public int getOptionIndex()
   {
      return selectedIndex;
   }

   @Override
   public String formatValue( float value )
   {
      // Delegates to formatNumber, so no unit is appended here.
      return formatNumber( value );
   }

   @Override
   public String getUnit()
   {
      return unit;
   }
}
