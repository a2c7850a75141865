/*
 * Effect rack page that offers a Resize context-menu entry only while the loaded effect is a
 * GeqEffect. loadPage recomputes the resizable flag after the superclass has loaded the page, and
 * addContextMenu reads that flag. onMenuAction maps id 39 to toggleFullscreen and id 17 to
 * confirmReset.
 */
package blob.view;

import blob.effects7.GeqEffect;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.fxracks.EffectRackPage;
import blob.ui3.Widget;

public final class ResizableView extends EffectRackPage {
    /**
     * Set only in loadPage, and true only when the current effect is a GeqEffect.
     */
    public boolean resizable;

    public ResizableView(AndroidMeterView meterView) {
        super(meterView);
    }

    @Override
    public final void addContextMenu(MenuEntry menu) {
        super.addContextMenu(menu);
        // Before any loadPage the flag is false, so no Resize entry is added.
        if (resizable) {
            menu.add("Resize", 39, 0, "resize");
        }
    }

    @Override
    public final void loadPage() {
        super.loadPage();
        resizable = currentEffect() instanceof GeqEffect;
    }

    @Override
    public final boolean onMenuAction(int id, Widget sender) {
        // Both handled ids return true without reaching the superclass; any other id falls through
        // to it.
        switch (id) {
            case 39:
                toggleFullscreen();
                return true;
            case 17:
                confirmReset();
                return true;
            default:
                return super.onMenuAction(id, sender);
        }
    }
}
