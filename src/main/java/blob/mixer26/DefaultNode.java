/*
 * Wraps a Holder as a listenable model, passing null to its parent, and shows it through a
 * SendProcessor built from the navigator and that same holder.
 */
package blob.mixer26;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.processors.SendProcessor;
import blob.ui3.Widget;

public final class DefaultNode extends ListenableModel {
    public final Holder holder;

    public DefaultNode(Holder holder) {
        super(null);
        this.holder = holder;
    }

    @Override
    public final Widget createView(ActivityNavigator context) {
        return new SendProcessor(context, this.holder);
    }
}
