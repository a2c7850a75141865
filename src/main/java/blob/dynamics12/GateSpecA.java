/*
 * A named ListenableModel whose view is a MessageHandler strip built from the navigator. It keeps
 * no other state.
 */
package blob.dynamics12;

import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateSpecA extends ListenableModel {
    @Override
    public final Widget createView(ActivityNavigator navigator) {
        return new MessageHandler(navigator);
    }

    public GateSpecA(String name) {
        super(name);
    }
}
