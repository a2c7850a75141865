package blob.ez;

import blob.effects19.FxStrip;
import blob.effects19.RackStrip;
import blob.screen.ActivityNavigator;
import blob.fxpanel3.GridPanel;

// Grid panel whose header is a rack strip
public final class RackPanel extends GridPanel {
    /**
     * GridPanel asks for its header here; this panel uses a RackStrip on the same context.
     */
    @Override
    public final FxStrip createHeader() {
        return new RackStrip(context);
    }

    public RackPanel(ActivityNavigator navigator) {
        super(navigator);
    }
}
