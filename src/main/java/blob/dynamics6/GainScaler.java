package blob.dynamics6;

import blob.compressor4.FineRatioScale;

public final class GainScaler extends FineRatioScale {
   @Override
   public final float toLinear(float x) {
      // This is the inverse of fromLinear: with scale 2, 6 maps to 3 and back to 6. A scale of 0
      // gives infinity or NaN here.
      return x / this.scale;
   }

   @Override
   public final float fromLinear(float x) {
      return x * this.scale;
   }
}
