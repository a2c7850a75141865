/*
 * A list view whose selection callback is empty, used by BusConfigProcessor to display the bus
 * configuration type.
 */
package blob.effect;

import blob.controls5.BaseListView;
import blob.screen.ActivityNavigator;

public final class BusConfigLabel extends BaseListView {

    public BusConfigLabel(ActivityNavigator context) {
        super(context);
    }

    // Read-only: selections are ignored.
    @Override
    public final void onIntChanged(int position) {

    }
}
