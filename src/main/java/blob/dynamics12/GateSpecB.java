/*
 * A named ListenableModel whose view is a new GainLayer built from the navigator alone. It keeps
 * no state of its own.
 */
package blob.dynamics12;

import blob.gain.GainLayer;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateSpecB extends ListenableModel {
    @Override
    public final Widget createView(ActivityNavigator navigator) {
        return new GainLayer(navigator);
    }

    public GateSpecB(String name) {
        super(name);
    }
}
