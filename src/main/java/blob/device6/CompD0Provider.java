/*
 * Supplies a view model whose createView builds a ThreeBandEffect widget with integer argument 0,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.ThreeBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompD0Provider extends ListenableModel {

    public CompD0Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ThreeBandEffect(context, 0);
    }
}
