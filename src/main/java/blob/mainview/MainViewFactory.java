/*
 * Maps the action id "openView" to a SnapshotTabsConfigurator built from the shared AppComponents,
 * and passes every other id on to ActionFactory.createAction.
 */
package blob.mainview;

import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.pending.ActionFactory;
import blob.e20.SnapshotTabsConfigurator;

public final class MainViewFactory extends ActionFactory {
    public MainViewFactory(AppComponents appComponents) {
        super(appComponents);
    }

    @Override
    public final AbstractParameter createAction(String actionId) {
        if ("openView".equals(actionId)) {
            return new SnapshotTabsConfigurator((AppComponents) this.context);
        }
        return super.createAction(actionId);
    }
}
