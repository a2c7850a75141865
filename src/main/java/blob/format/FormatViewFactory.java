package blob.format;

import blob.binding.Effect;
import blob.fxpanel3.BaseMenuPanel;
import blob.fxpanel3.ListPanel;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;

/**
 * Effect views of the FX bank (FxSlot, EqRack and MultiEffect modules). None of these modules has
 * a dedicated panel, so each effect is shown as the generic parameter list.
 */
public final class FormatViewFactory implements ViewFactory {

    @Override
    public BaseMenuPanel createView(Effect<?> effect, ActivityNavigator navigator) {
        return new ListPanel(navigator);
    }
}
