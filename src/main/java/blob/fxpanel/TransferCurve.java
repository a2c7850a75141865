/*
 * Sets up a needle meter with pivot (0.5, 1) and scale 1.6, plus a seven-segment piecewise table
 * linking readings from -20 to 9 with arc positions from 227 to 313.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.NeedleMeter;
import blob.mixer28.AbstractMixerScreen;
import blob.param.curve.SegmentedCurve;
import blob.screen.ActivityNavigator;

public final class TransferCurve extends NeedleMeter {

  public TransferCurve(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    color = Dimens.parseColorString("0,0,0");
    setPivot(.5f, 1); heightFactor = -0.19f; scale = 1.6f;

    // Участки шкалы и соответствующие им участки дуги.
    SegmentedCurve.Segment[] zones = {
      new SegmentedCurve.Segment(-20,  -10,  1f),
      new SegmentedCurve.Segment(-10,  -7,   1f),
      new SegmentedCurve.Segment(-7,    -5,   1f),
      new SegmentedCurve.Segment(-5,    -3,   1f),
      new SegmentedCurve.Segment(-3,    -1,   1f),
      new SegmentedCurve.Segment(-1,   0,    1f),
      new SegmentedCurve.Segment(0,      9,    1f)
    }, zones_r = {
      new SegmentedCurve.Segment(227, 237, 1f),
      new SegmentedCurve.Segment(237, 248, 1f),
      new SegmentedCurve.Segment(248, 257, 1f),
      new SegmentedCurve.Segment(257, 268, 1f),
      new SegmentedCurve.Segment(268, 283, 1f),
      new SegmentedCurve.Segment(283, 292, 1f),
      new SegmentedCurve.Segment(292, 313, 1f)
    };

    // Both arrays hold seven contiguous segments paired by index. A reading of -4 falls in -5..-3
    // and maps into 257..268. Near zero the arc is stretched: -1..0 takes 9 units.
    this.zones = new ZoneTable(zones, zones_r);
  }
}
