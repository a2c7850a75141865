/*
 * Supplies a view model whose createView builds a FiveBandEffect widget with integer argument 0,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.FiveBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompF0Provider extends ListenableModel {

    public CompF0Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new FiveBandEffect(context, 0);
    }
}
