/*
 * Band-editor model under a caller-given key whose view is a reset panel; unlike the comp and gate
 * models it keeps no holder.
 */
package blob.effects9;

import blob.bandeditor.ListenableModel;
import blob.peq.PeqResetPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqSpec extends ListenableModel {
    public EqSpec(String src) {
        super(src);
    }

    @Override
    public final Widget createView(ActivityNavigator frame) {
        return new PeqResetPanel(frame);
    }
}
