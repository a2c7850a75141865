/*
 * Supplies a view model whose createView builds a SettingsPanel from the navigator alone, passing
 * its context string to ListenableModel.
 */
package blob.device6;

import blob.equalizer6.SettingsPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompEProvider extends ListenableModel {
    public CompEProvider(String ctx) {
        super(ctx);
    }

    @Override
    public Widget createView(ActivityNavigator context) {
        return new SettingsPanel(context);
    }
}
