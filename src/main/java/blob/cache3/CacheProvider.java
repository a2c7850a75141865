/*
 * Grid panel whose createHeader returns a new RackStrip on the panel's context. kind is fixed at
 * construction, and both switch branches give the same strip.
 */
package blob.cache3;

import blob.effects19.FxStrip;
import blob.effects19.RackStrip;
import blob.fxpanel3.GridPanel;
import blob.screen.ActivityNavigator;

public final class CacheProvider extends GridPanel {
    public final int kind;

    public CacheProvider(ActivityNavigator context, int i) {
        super(context);
        this.kind = i;
    }

    @Override
    public final FxStrip createHeader() {
        switch (this.kind) {
            case 0:
                return new RackStrip(this.context);
            default:
                return new RackStrip(this.context);
        }
    }
}
