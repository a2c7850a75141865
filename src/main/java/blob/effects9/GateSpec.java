/*
 * Band-editor model keyed "gate" that keeps a holder and passes it to the extended mixer panel it
 * builds as its view; its superclass call passes null before the key.
 */
package blob.effects9;

import blob.mixerpanel.ExtendedMixerPanel;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateSpec extends ListenableModel {
    public final Holder holder;

    public GateSpec(Holder holder) {
        super(null, "gate");
        this.holder = holder;
    }

    @Override
    public final Widget createView(ActivityNavigator frame) {
        return new ExtendedMixerPanel(frame, holder);
    }
}
