/*
 * Screen factory that returns a ResizableView for screen id 26, built from the delegate cast to
 * AndroidMeterView, and hands every other id to ViewModelWrapper.createItem.
 */
package blob.view;

import blob.uihints.AndroidMeterView;
import blob.orientation.AbstractScreen;
import blob.gainmix.ViewModelWrapper;

public final class ViewFactory extends ViewModelWrapper {

    public ViewFactory(Object viewModel) {
        super(viewModel);
    }

    @Override
    public final AbstractScreen createItem(int screenId) {
        if (screenId == 26) {
            return new ResizableView((AndroidMeterView) delegate);
        }
        return super.createItem(screenId);
    }
}
