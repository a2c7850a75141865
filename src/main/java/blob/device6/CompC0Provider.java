/*
 * Supplies a view model whose createView builds a FourBandEffect widget with integer argument 0,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.FourBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompC0Provider extends ListenableModel {
    public CompC0Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new FourBandEffect(context, 0);
    }
}
