/*
 * Menu toggle button taking key and label from a MenuEntry, with position.x preset to 1.35
 * UNIT_WIDTH.
 */
package blob.menu3;

import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.toggle.ThemedToggle;

public final class StyledWidget extends ThemedToggle {
    public StyledWidget(ActivityNavigator frame, MenuEntry menuEntry) {
        super(frame, menuEntry.key, menuEntry.label);
        this.position.x = Dimens.UNIT_WIDTH * 1.35F;
    }
}
