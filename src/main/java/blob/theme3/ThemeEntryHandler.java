/*
 * Arranges two peak meters and a scale-label widget inside a new ExpandLayout fitted to a
 * ThemeSelector's bounds, building a fresh layout on each accept call.
 */
package blob.theme3;

import blob.meter4.PeakMeter;
import blob.meter4.ScaleLabels;
import blob.layout4.ExpandLayout;
import blob.f0.Dimens;
import blob.netconstraints.ResultCallback;
import blob.ui3.Widget;

public final class ThemeEntryHandler implements ResultCallback {
   public final PeakMeter left;
   public final PeakMeter right;
   public final ScaleLabels settings;

   public ThemeEntryHandler(PeakMeter left, PeakMeter right, ScaleLabels settings) {
      this.left = left;
      this.right = right;
      this.settings = settings;
   }

   @Override
   public final void accept(Object value) {
      // The value must be a ThemeSelector, such as the one ThemeSelector.updateLayout passes; any
      // other type fails the cast.
      Widget target = (ControlFactory.ThemeSelector) value;
      ExpandLayout layout = new ExpandLayout(Dimens.DEFAULT, 0);
      layout.addChild(this.left);
      layout.addChild(this.right);
      layout.addChild(this.settings);
      layout.pack();
      layout.setBounds(target.boundsX, target.boundsY, target.boundsWidth, target.boundsHeight);
   }
}
