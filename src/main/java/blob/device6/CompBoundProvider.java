/*
 * Keeps a Holder under the fixed context "comp" and, on each createView call, builds a new
 * CompressorNode bound to that same holder.
 */
package blob.device6;

import blob.dynamics7.CompressorNode;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompBoundProvider extends ListenableModel {
    public final Holder location;

    public CompBoundProvider(Holder location) {
        super("comp");
        this.location = location;
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new CompressorNode(context, location);
    }
}
