/*
 * Supplies a view model whose createView builds a ChartPanel with integer argument 2, passing its
 * context string to ListenableModel.
 */
package blob.device6;

import blob.effects10.ChartPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompP2Provider extends ListenableModel {

    public CompP2Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ChartPanel(context, 2);
    }
}
