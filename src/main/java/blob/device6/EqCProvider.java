/*
 * Supplies a view model whose createView builds a ThreeBandEq widget from the navigator alone,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.eq2.ThreeBandEq;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqCProvider extends ListenableModel {

    public EqCProvider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ThreeBandEq(context);
    }
}
