package blob.deess;

import blob.zq.GainModule;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Each createView call builds a new GainModule that shares this holder.
 */
public final class GateFactory extends ListenableModel {
    public final Holder holder;

    @Override
    public final Widget createView(ActivityNavigator activityNavigator) {
        return new GainModule(activityNavigator, this.holder);
    }

    public GateFactory(Holder holder) {
        super(null);
        this.holder = holder;
    }
}
