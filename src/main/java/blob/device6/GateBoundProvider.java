/*
 * Keeps a Holder, hands a null context to ListenableModel, and on each createView call builds a
 * new ExpanderNode bound to that holder.
 */
package blob.device6;

import blob.dynamics7.ExpanderNode;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateBoundProvider extends ListenableModel {

    public final Holder holder;

    public GateBoundProvider(Holder holder) {
        super(null);
        this.holder = holder;
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ExpanderNode(context, holder);
    }
}
