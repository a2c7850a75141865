/*
 * Band-editor model under the given name, which may be null, whose view is a graph panel built
 * from the navigator alone.
 */
package blob.effects9;

import blob.bandeditor.ListenableModel;
import blob.peq.PeqGraphPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PassthroughSpec extends ListenableModel {
    public PassthroughSpec(String name) {
        super(name);
    }

    @Override
    public final Widget createView(ActivityNavigator frame) {
        return new PeqGraphPanel(frame);
    }
}
