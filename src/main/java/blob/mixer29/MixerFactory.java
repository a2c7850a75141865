/*
 * Picks which screen a view model item index creates: index 13 gives a SendsModule for the
 * selected index, 101 gives a MixerScreen, and any other index falls through to the parent class.
 */
package blob.mixer29;

import blob.gainmix.ViewModelWrapper;
import blob.uihints.AndroidMeterView;
import blob.orientation.AbstractScreen;
import blob.mixer25.SendsModule;

public class MixerFactory extends ViewModelWrapper {

    @Override
    public AbstractScreen createItem(int index) {
        AndroidMeterView view = (AndroidMeterView)this.delegate;
        if (index == 13) {
            return (AbstractScreen) new SendsModule(view, getSelectedIndex());
        }
        if (index == 101) {
            return (AbstractScreen) new MixerScreen(view, 101);
        }
        return super.createItem(index);
    }

    public MixerFactory(Object delegate) {
        super(delegate);
    }

}
