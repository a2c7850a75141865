/*
 * Holds a Holder and, when asked for its view, builds a SourcePage from the navigator and that
 * holder.
 */
package blob.console5;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.qu.SourcePage;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateProcessorFactory extends ListenableModel {

    public final Holder setId;

    public GateProcessorFactory(final Holder setId) {
        super(null);
        this.setId = setId;
    }

    @Override
    public final Widget createView(final ActivityNavigator nav) {
        return new SourcePage(nav, this.setId);
    }
}
