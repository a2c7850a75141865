/*
 * Maps a packed colour to the nearest entry of a fixed palette and returns that entry's position.
 * The constructor builds one Color per mixer colour at the same index. toLinear scores every entry
 * and keeps the lowest score, then divides the winning index by the inherited scale.
 */
package blob.mackie;

import blob.gradient.HsvColor;
import blob.widgets3.ItemGroup;
import blob.mixer6.MixerColor;

import org.dranevik.data.paint.Color;

public final class ColorPalette extends ItemGroup {
   public final Color[] colors;

   public ColorPalette(MixerColor[] mixerColors) {
      super("Color", mixerColors);
      // colors stays parallel to the array handed to the superclass, so a palette index here
      // matches a mixer colour index.
      this.colors = new Color[mixerColors.length];

      for(int i = 0; i < mixerColors.length; ++i) {
         colors[i] = Color.fromAbgrInt(mixerColors[i].order);
      }

   }

   // Picks the palette entry closest by weighted hue, saturation and RGB distance
   @Override
   public final float toLinear(float value) {
      // The incoming float carries a packed ABGR int, and the cast drops any fraction.
      Color color = Color.fromAbgrInt((int)value);
      HsvColor hsv = HsvColor.fromColor(color);
      int bestIndex = 0;
      double bestScore = Double.MAX_VALUE;

      for(int i = 0; i < colors.length; ++i) {
         HsvColor candidateHsv = HsvColor.fromColor(colors[i]);
         Color candidate = colors[i];
         double redDelta = Math.pow(candidate.red() - color.red(), 2.0);
         double partial = Math.pow(candidate.green() - color.green(), 2.0) + redDelta;
         double rgbDistance = Math.sqrt(Math.pow(candidate.blue() - color.blue(), 2.0) + partial);
         double hueDelta = Math.abs(hsv.hue - candidateHsv.hue);
         // Hue is a fraction of a turn, so the distance goes the shorter way round.
         hueDelta = Math.min(hueDelta, 1 - hueDelta);
         // Hue weighs most at 0.8 with a largest delta of 0.5, so 0.4. Saturation weighs 0.2, and
         // the RGB distance is scaled far down by 0.0005.
         double score = rgbDistance * 0.0005000000237487257
               + (Math.abs(hsv.saturation - candidateHsv.saturation) * 0.20000000298023224 + hueDelta * 0.800000011920929);
         // A strict less-than keeps the earliest index on ties, and an empty palette leaves
         // bestIndex at 0.
         if (score < bestScore) {
            bestIndex = i;
            bestScore = score;
         }
      }

      return bestIndex / this.scale;
   }
}
