/*
 * Builds a panel group whose only child is an ItemBox titled "Card Outs". The box wraps a four-tab
 * PanelStack, and createDrawable returns the box as this group's overlay.
 */
package blob.e30;

import blob.ui.ItemBox;
import blob.mixer14.PanelStack;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;

public final class CardOutsPanel extends SimpleActorGroup {
    public final PanelStack outputs;
    public final ItemBox<PanelStack> outsTab;

    public CardOutsPanel(ActivityNavigator SESSES) {
        super(SESSES);

        this.outputs = new PanelStack(this.context, new String[] {"Out 1-8", "Out 9-16", "Out 17-24", "Out 25-32"});
        this.outsTab = new ItemBox<>(SESSES, this.outputs, "Card Outs");
        this.addChild(this.outsTab);
        // The vertical offset is set after the child is added; the other output panels in this
        // package leave it unchanged.
        position.y = -1.0F;
    }

    @Override
    public final Overlay createDrawable() {
        return this.outsTab;
    }
}
