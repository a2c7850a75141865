/*
 * Supplies a view model whose createView builds a FilterEq widget from the navigator alone,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.eq2.FilterEq;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqTProvider extends ListenableModel {

    public EqTProvider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new FilterEq(context);
    }
}
