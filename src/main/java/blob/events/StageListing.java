/*
 * Starts screens through a StackManager whose session is a StageView, and exposes that session's
 * navigator as a list item. A screen whose default orientation is 1 is shown inside a
 * CustomLayoutScreen when a layout with behavior 3 exists. Every path ends in a BlockingTask
 * queued on the main thread.
 */
package blob.events;

import blob.e4.Pair2;
import blob.uihints.AndroidMeterView;
import blob.util2.Action;
import blob.util2.ListUtils;
import blob.layouts.CustomLayoutScreen;
import blob.orientation.AbstractScreen;
import blob.config.Config2;
import blob.layout2.ItemLoadTask;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

import java.util.ArrayList;

public final class StageListing extends StackManager<StageView>
{
public StageListing (AndroidMeterView meterView)
{
    super(meterView);
}

public final void dispatchTask(AbstractScreen<?, ?, ?> screen, Action.Consumer2<AbstractScreen<?, ?, ?>> task)
{
    // Only screens with default orientation 1 are wrapped; any other screen, or a missing layout,
    // falls through to the direct load below.
    if (screen.getDefaultOrientation() == 1)
    {
        CustomLayout customlayout = context.config.customLayouts.findLayoutByBehavior(3);
        if (customlayout != null)
        {
            // The shared component 30 is reused: its layout id and the pending screen are
            // overwritten on each call before it is loaded.
            CustomLayoutScreen slideshowscreen = (CustomLayoutScreen) session.loader.app.getComponent(30);
            slideshowscreen.layoutId = customlayout.id;
            slideshowscreen.pendingScreen = (Config2)screen;
            ActivityNavigator navigator = session.loader;
            ActionCallback actioncallback = new ActionCallback(0, this, task);
            // getClass() throws NullPointerException here when the session has no navigator,
            // before any task is queued.
            navigator.getClass();
            (new BlockingTask(new ItemLoadTask(navigator, slideshowscreen, null, actioncallback))).runOnMainThread();
            return;
        }
    }
    ActivityNavigator navigator1 = session.loader;
    ActionCallback actioncallback1 = new ActionCallback(0, this, task);
    navigator1.getClass();
    (new BlockingTask(new ItemLoadTask(navigator1, ((AbstractScreen) (screen)), null, actioncallback1))).runOnMainThread();
}

public final ArrayList getItems()
{
    StageView layout = session;
    // With no session the list is empty; otherwise it holds one pair whose second value is the
    // session's navigator.
    if (layout == null) return new ArrayList();
    else
    {
        Pair2 apair[] = new Pair2[1];
        apair[0] = new Pair2("", layout.loader);
        return ListUtils.newArrayList(apair);
    }
}
}
