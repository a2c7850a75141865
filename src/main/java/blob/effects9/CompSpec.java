/*
 * A band-editor model keyed "comp" that keeps its holder and passes it to the band panel it builds
 * as its view.
 */
package blob.effects9;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.peq.PeqBandsPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompSpec extends ListenableModel {
    public final Holder holder;

    public CompSpec(Holder holder) {
        super("comp");
        this.holder = holder;
    }

    @Override
    public final Widget createView(ActivityNavigator frame) {
        return new PeqBandsPanel(frame, holder);
    }
}
