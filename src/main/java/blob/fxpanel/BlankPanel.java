/*
 * A needle meter subclass that adds nothing beyond a constructor taking the context.
 */
package blob.fxpanel;

import blob.meter4.NeedleMeter;
import blob.screen.ActivityNavigator;

public final class BlankPanel extends NeedleMeter {

    public BlankPanel(ActivityNavigator context) {
        super(context);
    }
}
