/*
 * Supplies a view model whose createView builds a TextScene from the navigator alone, passing its
 * context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.TextScene;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompHProvider extends ListenableModel {

    public CompHProvider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new TextScene(context);
    }
}
