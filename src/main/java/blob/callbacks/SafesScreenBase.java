/*
 * Shared base for the safes screens. build checks that the mixer's sends are a ShowController,
 * creates the subclass view once through createView, and shows it as the overlay. The Reset menu
 * entry clears the view's safes. dispose frees the view, so the next build makes a new one.
 */
package blob.callbacks;

import blob.uihints.AndroidMeterView;
import blob.config.Config2;
import blob.content.ContentLayout;
import blob.gesture.ActorGroup;
import blob.menu3.MenuEntry;
import blob.menu2.MenuItemList;
import blob.screen.ActivityNavigator;
import blob.show.ShowController;
import blob.tabs.TabSpec;
import blob.ui3.Widget;

public abstract class SafesScreenBase extends Config2
{
    public SafesViewBase view;

    public SafesScreenBase(AndroidMeterView meterView, int screenId) {
        super(meterView, screenId);
    }

    @Override
    public final void populateMenu(MenuEntry menu) {
        // Id 17 is the value onMenuSelected tests for.
        menu.add("Reset", 17, 0, "undo");
    }

    @Override
    public void build()
    {
        navigator.setSubtitle("Show");

        MenuItemList source = mixer.sends;

        if(!(source instanceof ShowController))
        {
            // Without a ShowController there is nothing to bind, so the navigator reloads and no
            // view is created.
            navigator.reload();
            return;
        }

        ShowController show = (ShowController) source;

        if(view == null) { view = createView(show); }
        navigator.setOverlay(view);
    }

    public abstract SafesViewBase createView(ShowController show);

    @Override
    public final void dispose()
    {
        ActorGroup group = view;
        if(group != null) {
            group.dispose();
            view = null;
        }
    }

    @Override
    public final boolean onMenuSelected(int id, Widget item)
    {
        if(id == 17) {
            view.resetSafes();
        }
        // Returns false for every id, including Reset.
        return false;
    }

    public static abstract class SafesViewBase extends ContentLayout
    {
        public static final TabSpec[] tabs = {
            new TabSpec(115, "Params"),
            new TabSpec(114, "Channel")
        };

        public SafesViewBase(ActivityNavigator navigator) {
            super(navigator, tabs);
        }

        public abstract void resetSafes();
    }
}
