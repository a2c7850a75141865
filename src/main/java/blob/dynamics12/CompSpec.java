/*
 * A ListenableModel created with a null name that keeps the given Holder and, when asked for its
 * view, passes the navigator and that holder to a new GainChain widget.
 */
package blob.dynamics12;

import blob.gain.GainChain;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompSpec extends ListenableModel {
    private final Holder holder;

    @Override
    public final Widget createView(ActivityNavigator navigator) {
        return new GainChain(navigator, holder);
    }

    public CompSpec(Holder holder) {
        super(null);
        this.holder = holder;
    }
}
