/*
 * Supplies a view model whose createView builds a TwoBandEffect widget with integer argument 0,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.TwoBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompB0Provider extends ListenableModel {

    public CompB0Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new TwoBandEffect(context, 0);
    }
}
