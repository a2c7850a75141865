/*
 * Ratio curve of twelve fixed points from 1.1 to 100, whose labels match their float values one
 * for one.
 */
package blob.scale;

import blob.param.curve.RatioCurve;

public final class BandwidthTable extends RatioCurve {
   public BandwidthTable() {
      super(new String[]{"1.1", "1.3", "1.5", "2.0", "2.5", "3.0", "4.0", "5.0", "7.0", "10", "20", "100"}, new float[]{1.1F, 1.3F, 1.5F, 2.0F, 2.5F, 3.0F, 4.0F, 5.0F, 7.0F, 10.0F, 20.0F, 100.0F});
   }
}
