/*
 * Supplies a view model whose createView builds an EightBandEffect widget with integer argument 1,
 * passing its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.EightBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqG1Provider extends ListenableModel {
    public EqG1Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new EightBandEffect(context, 1);
    }
}
