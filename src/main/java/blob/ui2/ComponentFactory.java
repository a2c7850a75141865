/*
 * Screen factory that builds a ChannelScreen for id 101 from the delegate, cast to
 * AndroidMeterView, and passes every other id to MixerFactory.createItem.
 */
package blob.ui2;

import blob.uihints.AndroidMeterView;
import blob.mixer29.MixerFactory;
import blob.orientation.AbstractScreen;
import blob.screens.ChannelScreen;

public final class ComponentFactory extends MixerFactory {

    public ComponentFactory(Object delegate) {
        super(delegate);
    }

    @Override
    public final AbstractScreen createItem(int id) {
        if (id == 101) {
            return new ChannelScreen((AndroidMeterView) delegate, 101);
        }
        return super.createItem(id);
    }
}
