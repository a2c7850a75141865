/*
 * Supplies a view model whose createView builds a BassEq widget from the navigator alone, passing
 * its context string to ListenableModel.
 */
package blob.device6;

import blob.eq2.BassEq;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqBProvider extends ListenableModel {

    public EqBProvider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new BassEq(context);
    }
}
