/*
 * Keeps a Holder and passes null and "expander" to its parent. Each createView call builds a new
 * ExpanderPanel from the navigator and the stored holder.
 */
package blob.mixer26;

import blob.d5.Holder;
import blob.fxeditors.ExpanderPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ExpanderEffectNode extends ListenableModel {
    public final Holder holder;

    public ExpanderEffectNode(Holder holder) {
        super(null, "expander");
        this.holder = holder;
    }

    @Override
    public final Widget createView(ActivityNavigator context) {
        return new ExpanderPanel(context, this.holder);
    }
}
