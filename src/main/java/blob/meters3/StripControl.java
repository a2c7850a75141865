/*
 * Channel strip whose corner shape always has both top corners equal to the top-left radius and
 * square bottom corners.
 */
package blob.meters3;

import blob.screen.ActivityNavigator;
import blob.shapes.RoundedBox;
import blob.strip5.ChannelStrip;
import blob.strip5.TrackActionRouter;
import blob.css.Stylesheet;

public final class StripControl extends ChannelStrip {
   public StripControl(ActivityNavigator nav, TrackActionRouter router) {
      super(nav, router);
   }

   /**
    * Runs after the superclass applies the rule, so these radii replace whatever it set, e.g.
    * top-left 6 gives 6, 6, 0, 0.
    */
   public final void setActiveState(Stylesheet.Rule state) {
      super.setActiveState(state);
      // Keep the top corners rounded and square off the bottom ones
      RoundedBox box = this.cornerShape;
      float r = box.radiusTopLeft;
      box.radiusTopRight = r;
      box.radiusTopLeft = r;
      box.radiusBottomRight = 0.0F;
      box.radiusBottomLeft = 0.0F;
   }
}
