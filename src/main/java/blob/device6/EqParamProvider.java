/*
 * Keeps a Holder, hands a null context to ListenableModel, and builds a ChartPanel from the
 * holder's value with integer argument 1.
 */
package blob.device6;

import blob.effects10.ChartPanel;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqParamProvider extends ListenableModel {
    public final
    Holder location;

    public EqParamProvider(Holder location) {
        super(null);
        this.location = location;
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        // The holder's value must be a String or null; any other type makes this cast throw
        // ClassCastException.
        return new ChartPanel(context, (String) location.getValue(), 1);
    }

}
