/*
 * Supplies a view model whose createView builds a FiveBandEffect widget with integer argument 1,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.FiveBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqF1Provider extends ListenableModel {

    public EqF1Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new FiveBandEffect(context, 1);
    }
}
