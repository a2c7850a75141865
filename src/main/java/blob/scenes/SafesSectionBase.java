/*
 * Provides the shared entry setup and tab strip for the safes screens. onEnter takes the mixer's
 * sends list as the session and closes the navigator when there is none. Otherwise it caches the
 * session's default item and renderer and titles the navigator. Subclasses call it first and check
 * showData before building.
 */
package blob.scenes;

import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.uihints.AndroidMeterView;
import blob.config.Config2;
import blob.show2.ShowControl;
import blob.tabs.TabSpec;

import java.util.ArrayList;

public abstract class SafesSectionBase extends Config2 {
    public MenuItemList session;
    public MenuModel showData;
    public ShowControl cueBank;

    @Override
    public void onEnter() {
        this.session = this.mixer.sends;
        final MenuItemList session = this.session;
        if (session == null) {
            this.navigator.close();
        } else {
            // showData and cueBank are set only on this branch, and buildTabs needs showData to be
            // non-null.
            this.showData = session.getDefaultItem();
            this.cueBank = this.session.getRenderer();
            this.navigator.setTitle(this.showData.getTitle());
        }
    }

    /**
     * The title tab is always added. The cue editor tab is added only when the renderer exists and
     * has cues, and both safes tabs only when display info exists. For example, with no cues and
     * no display info the list holds only the title and an empty array is returned.
     */
    public final TabSpec[] buildTabs() {
        final ArrayList<TabSpec> list = new ArrayList<TabSpec>();
        list.add(new TabSpec(57, this.showData.getTitle()));
        final ShowControl cueBank = this.cueBank;
        if (cueBank != null && cueBank.hasCues()) {
            list.add(new TabSpec(79, "Cue List Editor"));
        }
        if (this.showData.getDisplayInfo() != null) {
            list.add(new TabSpec(58, "Param safes"));
            list.add(new TabSpec(59, "Channel safes"));
        }
        // a lone title tab is not worth showing
        if (list.size() == 1) {
            return new TabSpec[0];
        }
        return list.toArray(new TabSpec[list.size()]);
    }

    public SafesSectionBase(final AndroidMeterView androidMeterView, final int n) {
        super(androidMeterView, n);
    }
}
