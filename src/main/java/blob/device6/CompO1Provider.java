/*
 * Supplies a view model whose createView builds a ModuleView with integer argument 1, passing its
 * context string to ListenableModel.
 */
package blob.device6;

import blob.effects10.ModuleView;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompO1Provider extends ListenableModel {

    public CompO1Provider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ModuleView(context, 1);
    }
}
