/*
 * A BoundSwitch preset with two image names, the off image passed before the on image.
 */
package blob.fxpanel;

import blob.toggle.BoundSwitch;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;

public final class SslSwitch extends BoundSwitch {
   public SslSwitch(ActivityNavigator navigator) {
      super(navigator, "wing_ssl_sw_off", "wing_ssl_sw_on");
      AbstractMixerScreen screen = navigator.app.context;
   }
}
