/*
 * A GridPanel whose header strip is a new SendRoutingScreen, built from this panel's context each
 * time createHeader runs.
 */
package blob.fxpanel2;

import blob.effects19.FxStrip;
import blob.fxpanel3.GridPanel;
import blob.sendrouting.SendRoutingScreen;
import blob.screen.ActivityNavigator;

public final class PannerEffectFactory extends GridPanel {
      @Override
      public final FxStrip createHeader() {
         return new SendRoutingScreen(this.context);
      }

      public PannerEffectFactory(ActivityNavigator navigator) {
         super(navigator);
      }
   }
