/*
 * Mixer menu whose behaviour depends on variant. Every variant adds a "Mixer Setup" item with
 * action 35. Only variant 1 handles action 35 itself, by navigating to the app component fetched
 * with id 61. Every other variant passes all actions to the parent.
 */
package blob.mixer26;

import blob.filelibrary.MixerMenu;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MixerSetupSection extends MixerMenu {
    public final int variant;

    public MixerSetupSection(ActivityNavigator context, int variant) {
        super(context);
        this.variant = variant;
    }

    @Override
    public boolean handleEvent(int action, Widget view) {
        switch (variant) {
            case 1: {
            boolean handled;
            // 35 is the "Mixer Setup" item added in addAutomix.
            if (action == 35) {
                // rootDir must be an ActivityNavigator here, or the cast throws
                // ClassCastException.
                ActivityNavigator navigator = (ActivityNavigator) this.rootDir;
                navigator.navigate(navigator.app.getComponent(61));
                handled = true;
            } else {
                handled = super.handleEvent(action, view);
            }
            return handled;
            }
            default:
                return super.handleEvent(action, view);
        }
    }

    /**
     * Variant 1 and any unknown variant skip super.addAutomix, so the menu gets only the Mixer
     * Setup entry. Variant 0 adds it after the parent's items.
     */
    @Override
    public final void addAutomix(MenuEntry item) {
        switch (variant) {
            case 0:
                super.addAutomix(item);
                item.addItem("Mixer Setup", 35, 2, "wing_ch_0005");
                return;
            case 1:
            default:
                item.addItem("Mixer Setup", 35, 2, "wing_ch_0005");
                return;
        }
    }
}
