/*
 * Supplies a view model whose createView builds a ModuleView with integer argument 2, passing its
 * context string to ListenableModel.
 */
package blob.device6;

import blob.effects10.ModuleView;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EqO2Provider extends ListenableModel {

    public EqO2Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ModuleView(context, 2);
    }
}
