/*
 * Graphic EQ page backed by a GeqPanel model; its menu gets a reset entry from MenuItems and a
 * resize entry before the inherited ones, and it reports channel type 16.
 */
package blob.mixer25;

import blob.effects10.EffectBase;
import blob.eqpanel2.BasePanel;
import blob.eqpanel2.GeqPanel;
import blob.menu3.MenuItems;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.ui3.Widget;

public final class GeqModule extends ProcessorModule {
    public GeqModule(final AndroidMeterView painter, final int all, final int unused) {
        super(painter, all, unused);
    }

    @Override
    public final void buildMenu(final MenuEntry root) {
        MenuItems.addResetEntry(root);
        addResize(root);
        super.buildMenu(root);
    }

    @Override
    public final int getChannelType() {
        return 16;
    }

    @Override
    public final EffectBase createModel() {
        return new GeqPanel(navigator);
    }

    @Override
    public final String getTitle() {
        return "GEQ";
    }

    @Override
    public final boolean onAction(final int action, final Widget view) {
        switch (action) {
            case 17: {
                ((BasePanel) model).runPendingAction();
                return true;
            }
        }
        return super.onAction(action, view);
    }
}
