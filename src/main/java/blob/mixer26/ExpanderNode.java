/*
 * Named model that keeps no holder. Its view is a SpeedVoicesModule built from the navigator
 * alone, so nothing in it depends on a holder.
 */
package blob.mixer26;

import blob.fxeditors.SpeedVoicesModule;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ExpanderNode extends ListenableModel {
    public ExpanderNode(String name) {
        super(name);
    }

    @Override
    public final Widget createView(ActivityNavigator context) {
        return new SpeedVoicesModule(context);
    }
}
