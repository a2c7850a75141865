/*
 * Describes a five-band compressor effect and exposes it as an EqualizerModel. reset() binds the
 * shared compressor controls to send fields 0x00 to 0x09. It then builds five CombinatorBand
 * objects, each taking one field from the blocks starting at 0x0a, 0x0f, 0x14 and 0x19, and binds
 * the mix to 0x1e. Every band's width value feeds a BandWeightSource for each of the first four
 * bands. That source turns all the widths into a cumulative crossover position, which serves as
 * the band's level and frequency. The fields are only assigned in reset(), so getType() and
 * getBands() return whatever reset() last stored.
 */
package blob.effects6;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.NotBinding;
import blob.binding4.PropertyFactory;
import blob.param.curve.TextLabel;
import blob.dynamics2.ParamKeys;
import blob.effects16.EffectModelAdapter;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.fxpanel.ObjectFactory;
import blob.model.ListNode;
import blob.netheader.MultiFactory;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;
import blob.binding4.PropertyFactory.FloatValueBinding;

/**
 * The effect property implementation for the C5 ( Combinator ) multiband compressor.
 */
public final class MultiBandCombinator extends FxBase implements EqualizerModel {
   /**
    * Derives the crossover position of a band from the width values of all bands.
    */
   public static final class BandWeightSource extends ForwardingSource {
      public final Slot<Float>[] bands;
      /**
       * Index of the band whose upper edge get() reports; the result is the normalized share of
       * bands 0 through bandIndex.
       */
      public final int bandIndex;
      public final IdentityCurve curve;

      public BandWeightSource( Slot<Float>[] bands, int bandIndex, Parameter2 curveSource ) {
         super( bands[ 0 ] );
         this.bands = bands;
         this.bandIndex = bandIndex;
         curve = new IdentityCurve( curveSource );
      }

      public final void valueChanged( Object oldValue, Object newValue ) {
         Float n = (Float)oldValue;
      }

      @Override
      public final void register() {
         // Listens on every width slot, not just the bands[0] given to the super constructor,
         // because get() depends on all of them. unregister() removes the same set.
         for( Slot<Float> slot : bands ) slot.addListener( this );
      }
      
      @Override
      public final Object get() {
         // Each width becomes a positive weight. The converted value is divided by 25 to give v,
         // and the weight is 1 + v when v >= 0 and 1 / (1 - v) otherwise. So 25 gives 2 and -25
         // gives 0.5. Every weight is above zero, which keeps the total aw nonzero.
         int elms = bands.length;
         float weights[] = new float[ elms ];
         float aw = 0, w;
         // each width becomes a weight; the result is the normalized weight sum up to this band
         for( int i = 0; i < elms; i++ ) {
            Slot<Float> slot = bands[ i ];
            Parameter2 parameter = slot.getParameter();
            float linVal = EffectModelAdapter.convertValue( slot.get(), parameter );
            linVal /= 25.0f;
            w = linVal >= 0 ? 1f + linVal : 1f / (1f - linVal);
            weights[ i ] = w;
            aw += w;
         }
         // Dividing by the total makes the weights sum to 1. With all five widths at 0, each
         // weight becomes 0.2, so band 0 returns 0.2 and band 3 returns 0.8.
         for( int i = 0; i < elms; i++ ) {
            weights[ i ] /= aw;
         }
         aw = 0;
         // The inclusive sum through bandIndex is that band's upper edge, somewhere in (0, 1]. For
         // the last band it would always be 1.
         for( int i = 0; i <= bandIndex; i++ ) aw += weights[ i ];
         return Float.valueOf( aw );
      }

      @Override
      public final void unregister() {
         for( Slot<Float> slot : bands ) slot.removeListener( this );
      }

      @Override
      public final Parameter2 getParameter() {
         // The value is reported through an IdentityCurve over the processor's output curve, so
         // its scaled and linear forms are the same number.
         return curve;
      }
   }

   /**
    * A band's threshold or gain, from -10 to 10 dB in 0.1 dB steps with one decimal.
    */
   public static final class ThresholdParam extends TextLabel {
      public ThresholdParam( String name ) {
         super( -10.0f, 10.0f, 0.1f, " dB", 1, name, 0.5f );
      }
   }
   
   /**
    * Band width label. CombinatorBand builds it for -50 to 50 in whole steps, and BandWeightSource
    * turns that value into a weight.
    */
   public static final class WidthParam extends TextLabel {
      public WidthParam( float min, float max, float stepSize, String unitName, int defaultNumDecimals, String paramName,
                         float defaultVal ) {
         super( min, max, stepSize, unitName, defaultNumDecimals, paramName, defaultVal );
      }
   }
   
   public static final class CombinatorBand extends EqualizerBand {
      public final PropertyFactory.FloatValueBinding widthCtl;

      /**
       * Per-band fields sit in blocks of five, one block per control, so band i uses sends i+10,
       * i+15, i+20 and i+25. With indices 0 to 4, these cover sends 10 to 29, just below the mix
       * at 0x1e.
       */
      public CombinatorBand( FxProcessor proc, int index, int count ) {
         super( index, count );

         ( highCutSetting = proc.getParam( index ) ).mapper = new MultiFactory( 4 );
         FieldFactory[] sends = proc.sends;
         FieldFactory fld = sends[ index +  0x0a ];
         // The band's slope setting is backed by a ThresholdParam labelled Thr.
         setSlope( new FloatValueBinding(fld, new ThresholdParam( "Thr" )));
         fld = sends[ index +  0x0f ];
         setGain( new FloatValueBinding(fld, new ThresholdParam( "Gain" )));
         fld = sends[ index +  0x14 ];
         // The Bypass toggle, wrapped in NotBinding, becomes the band's enabled slot.
         setEnabled( new NotBinding( fld.createToggle( 1, "Bypass" )));

         fld = sends[ index +  0x19 ];
         // Kept in a field so reset() can collect it into the width array that every
         // BandWeightSource reads.
         widthCtl = new FloatValueBinding(fld, new WidthParam( -50, 50, 1, "", 1, "Width", 0.5f ));
         bindValue( "w", widthCtl );
      }
   }    
   
   public PropertyFactory.FloatValueBinding thresholdCtl;
   public PropertyFactory.FloatValueBinding gainCtl;
   public PropertyFactory.FloatValueBinding ratioCtl;
   public FieldFactory.CaseInsensitiveChoice slopeCtl;
   public PropertyFactory.FloatValueBinding attackCtl;
   public PropertyFactory.FloatValueBinding releaseCtl;
   public Slot<Boolean> autoReleaseCtl;
   public PropertyFactory.FloatValueBinding sbcSpeedCtl;
   public Slot<Boolean> sbcOnCtl;
   public CombinatorBand[] bands;
   public PropertyFactory.FloatValueBinding mixCtl;

   /** Implements the {@link EqualizerModel} interface. */
   @Override
   public final Slot<Integer> getType() {
      // The slope choice of 24 or 48 on send 0x03 serves as the equalizer type.
      return slopeCtl;
   }

   /** Implements the {@link EqualizerModel} interface. */
   @Override
   public final Slot<Boolean> getEnabled() {
      // This model has no effect-wide enabled slot and returns null.
      return null;
   }

   /** Implements the {@link EqualizerModel} interface. */
   @Override
   public final BandControl[] getBands() {
      return bands;
   }
   
   @Override
   public final String getName() {
      return "C5 Combinator";
   }
   
   @Override
   public final void reset() {
      FxProcessor proc = (FxProcessor) module;
      FieldFactory fld = proc.sends[ 0x00 ];
      thresholdCtl = fld.createRangedParam( "Thr", -40.0f, 0.0f, 0.1f, false, " dB", 1, 0.0f, 0 );
      bindTyped( ParamKeys.CompressorKeys.THRESHOLD, thresholdCtl );
      fld = proc.sends[ 0x01 ];
      gainCtl = fld.createRangedParam( "Gain", -10.0f, 10.0f, 0.1f, false, " dB", 1, 0.0f, 0 );
      bindTyped( ParamKeys.GAIN, gainCtl );
      fld = proc.sends[ 0x02 ];
      // Ratio is picked from 14 fixed values, 1.1 up to 100.
      ratioCtl = fld.createSlider( new float[]{ 1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 7.0f,
            10.0f, 100.0f }, "Ratio" );
      bindTyped( ParamKeys.CompressorKeys.RATIO, ratioCtl );
      fld = proc.sends[ 0x03 ];
      slopeCtl = new FieldFactory.CaseInsensitiveChoice(fld, new String[]{ "24", "48" }, new ObjectFactory( 8 ) );
      bindValue( "slope", slopeCtl );
      fld = proc.sends[ 0x05 ];
      attackCtl = fld.createRangedParam( "Attack", 0.0f, 20.0f, 1.0f, false, "", 0, 0.0f, 0 );
      bindTyped( ParamKeys.CompressorKeys.ATTACK, attackCtl );
      fld = proc.sends[ 0x06 ];
      releaseCtl = fld.createRangedParam( "Release", 20.0f, 3000.0f, 200.0f, true, " ms", 0, 0.0f, 0 );
      bindTyped( ParamKeys.CompressorKeys.RELEASE, releaseCtl );
      fld = proc.sends[ 0x07 ];
      autoReleaseCtl = fld.createToggle( 1, "Auto release" );
      bindValue( "autoRelease", autoReleaseCtl );
      fld = proc.sends[ 0x08 ];
      sbcSpeedCtl = fld.createRangedParam( "SBC", 1.0f, 10.0f, 1.0f, false, "", 0, 0.0f, 0 );
      bindValue( "sbcSpeed", sbcSpeedCtl );
      fld = proc.sends[ 0x09 ];
      sbcOnCtl = fld.createToggle( 1, "SBC on" );
      bindValue( "sbcOn", sbcOnCtl );
      
      ListNode bandsList = new ListNode();
      bandsList.getModel().key = "bands";
      // widthSlots is filled completely in the first loop before the second loop builds any
      // BandWeightSource. That source's constructor hands bands[0] to its super class, and its
      // get() reads every entry.
      bands = new CombinatorBand[ 5 ];
      @SuppressWarnings( "unchecked" )
      Slot<Float> widthSlots[] = (Slot<Float>[]) new Slot[ 5 ];      
      for( int i = 0; i < bands.length; i++ ) {
         CombinatorBand newBand = new CombinatorBand( proc, i, bands.length );
         bands[ i ] = newBand;
         widthSlots[ i ] = newBand.widthCtl;
      }
      // Only the first four bands get a crossover source and join the bands list, since the
      // fifth's cumulative share would always be 1. The fifth band stays reachable through
      // getBands().
      for( int i = 0; i < bands.length - 1; i++ ) {
         CombinatorBand band = bands[ i ];
         // Every source shares the same widthSlots array. Because the weights are normalized by
         // their total, changing any band's width moves every crossover.
         BandWeightSource bWS = new BandWeightSource( widthSlots, i, proc.settings.outputCurve );
         // The same source drives both the band's level and its FREQ key.
         band.setLevel( bWS );
         band.bindTyped( ParamKeys.FREQ, bWS );
         bandsList.addContainerChild( band, false );
      }
      addContainerChild( bandsList, false );

      fld = proc.sends[ 0x1e ];
      // Mix runs 0 to 100 % on field 0x1e, right after the last band's width field at 0x19 + 4.
      mixCtl = fld.createRangedParam( "Mix", 0.0f, 100.0f, 1.0f, false, " %", 0, 1.0f, 0 );
      bindTyped( ParamKeys.MIX, mixCtl );
   }

   public MultiBandCombinator( EffectModule model ) {
      super( model );
   }

   @Override
   public final EffectType getCategory() {
      return EffectType.MULTI_BAND_COMP;
   }

   @Override
   public final String getSubtitle() {
      return "wing_fx_c5-cmb_sm";
   }
}
