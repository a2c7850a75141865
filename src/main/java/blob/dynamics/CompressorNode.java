/*
 * Model node that creates a SignalChainModule on the given navigator as its view, passing its id
 * and name to ListenableModel.
 */
package blob.dynamics;

import blob.bandeditor.ListenableModel;
import blob.module5.SignalChainModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompressorNode extends ListenableModel {

    @Override
    public final Widget createView(ActivityNavigator delegate) {
        return new SignalChainModule(delegate);
    }

    public CompressorNode(String id, String name) {
        super(id, name);
    }
}
