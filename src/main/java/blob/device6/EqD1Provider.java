/*
 * Supplies a view model whose createView builds a ThreeBandEffect widget with integer argument 1,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.ThreeBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqD1Provider extends ListenableModel {
    public EqD1Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ThreeBandEffect(context, 1);
    }
}
