/*
 * Model node with no id that keeps the given string holder and hands it, with the navigator, to
 * each MixerModule view it creates.
 */
package blob.dynamics;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.module5.MixerModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DynamicsNode extends ListenableModel {

    public final Holder<String> holder;

    @Override
    public final Widget createView(ActivityNavigator delegate) {
        return new MixerModule(delegate, holder);
    }

    public DynamicsNode(String name, Holder<String> holder) {
        super((String)null, name);
        this.holder = holder;
    }
}
