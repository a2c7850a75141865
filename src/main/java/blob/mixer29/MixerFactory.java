package blob.mixer29;

import blob.gainmix.ViewModelWrapper;
import blob.uihints.AndroidMeterView;
import blob.orientation.AbstractScreen;
import blob.selection.SelectionScreen;

public class MixerFactory extends ViewModelWrapper {

    @Override
    public <T extends AbstractScreen<?, ?, ?>> T createItem(int index) {
        AndroidMeterView view = (AndroidMeterView)this.delegate;
        if (index == 13) {
            return (T)new SelectionScreen(view, getSelectedIndex());
        }
        if (index == 101) {
            return (T)new MixerScreen(view, 101);
        }
        return (T)super.createItem(index);
    }

    public MixerFactory(Object delegate) {
        super(delegate);
    }

}
