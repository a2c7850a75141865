/*
 * Keeps the holder it is given and passes null to the ListenableModel constructor. EffectFactory
 * returns one for gate sources when the index is 0.
 */
package blob.deess;

import blob.dynamics7.ExpanderNode;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Each createView call builds a new ExpanderNode that shares this holder.
 */
public final class GateFactory extends ListenableModel {
    public final Holder holder;

    @Override
    public final Widget createView(ActivityNavigator activityNavigator) {
        return new ExpanderNode(activityNavigator, this.holder);
    }

    public GateFactory(Holder holder) {
        super(null);
        this.holder = holder;
    }
}
