/*
 * Built like DefaultNode but passes "ducker" as a second argument to its parent. createView still
 * builds a SendProcessor over the stored holder.
 */
package blob.mixer26;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.processors.SendProcessor;
import blob.ui3.Widget;

public final class DuckerNode extends ListenableModel {
    public final Holder holder;

    public DuckerNode(Holder holder) {
        super(null, "ducker");
        this.holder = holder;
    }

    @Override
    public final Widget createView(ActivityNavigator context) {
        return new SendProcessor(context, this.holder);
    }
}
