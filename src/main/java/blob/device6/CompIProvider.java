/*
 * Supplies a view model whose createView builds an ImageScene from the navigator alone, passing
 * its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.ImageScene;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompIProvider extends ListenableModel {

    public CompIProvider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new ImageScene(context);
    }
}
