/*
 * Grid panel that builds its header as a LayoutContainer on the panel's context and passes the
 * navigator to GridPanel.
 */
package blob.dynamics;

import blob.effects19.FxStrip;
import blob.fxpanel3.GridPanel;
import blob.screen.ActivityNavigator;
import blob.widget2.LayoutContainer;

public final class DynamicsEditorFactory extends GridPanel {

    @Override
    public final FxStrip createHeader() {
        return new LayoutContainer(context);
    }

    public DynamicsEditorFactory(ActivityNavigator navigator) {
        super(navigator);
    }
}
