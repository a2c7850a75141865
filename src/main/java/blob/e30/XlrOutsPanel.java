/*
 * Builds a panel group whose only child is an ItemBox titled "XLR Outs". The box wraps a four-tab
 * PanelStack, and createDrawable returns the box. Unlike CardOutsPanel, it keeps its default
 * position.
 */
package blob.e30;

import blob.ui.ItemBox;
import blob.mixer14.PanelStack;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;

public final class XlrOutsPanel extends SimpleActorGroup {
    public final PanelStack xlrTabs;
    public final ItemBox<PanelStack> xlrOutsTab;

    public XlrOutsPanel(ActivityNavigator SESSES) {
        super(SESSES);

        this.xlrTabs = new PanelStack(this.context, new String[] {"XLR 1-4", "XLR 5-8", "XLR 9-12", "XLR 13-16"});
        this.xlrOutsTab = new ItemBox<>(SESSES, this.xlrTabs, "XLR Outs");
        this.addChild(this.xlrOutsTab);
    }

    @Override
    public final Overlay createDrawable() {
        return this.xlrOutsTab;
    }
}
