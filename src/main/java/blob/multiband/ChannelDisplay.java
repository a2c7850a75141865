/*
 * A GridPanel whose header is a RackStrip built from the panel's context.
 */
package blob.multiband;

import blob.fxpanel3.GridPanel;
import blob.screen.ActivityNavigator;
import blob.effects19.FxStrip;
import blob.effects19.RackStrip;

public final class ChannelDisplay extends GridPanel {
    public ChannelDisplay(ActivityNavigator activity) {
        super(activity);
    }

    @Override
    public final FxStrip createHeader() {
        return new RackStrip(this.context);
    }
}
