/*
 * Base for managers that notify ChangeListeners of screen events and save and restore per-screen
 * activity stacks. snapshotStacks copies each listed navigator's stack into StackEntry records.
 * persistStacks, while not connected, copies stored entries back into the session loader's
 * navigator, runs a task on the main thread and then clears the stored list. Several methods cast
 * this to StageListing, so every concrete subclass must also be one.
 */
package blob.events;

import blob.channel.TaskRunner;
import blob.connection2.ConnectionState;
import blob.eqsettings.EqSettingsStore;
import blob.uihints.AndroidMeterView;
import blob.orientation.AbstractScreen;
import blob.e4.Pair2;
import blob.screen.ActivityNavigator;
import blob.session6.StackEntry;
import blob.notify.MixService;
import blob.timing2.BlockingTask;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.ui.activities.ActivityStack;

/**
 * Keeps the activity stacks of the session's screens and notifies listeners of screen events.
 *
 * @param <T> The stage view type.
 */
@SuppressWarnings("unchecked")
public abstract class StackManager<T extends StageView> implements Tagged {
    /**
     * Holds ChangeListener objects. Being copy-on-write, dispatchEvent iterates a snapshot, and
     * listeners added or removed during a dispatch don't disturb it.
     */
    public final CopyOnWriteArrayList listeners =
            new CopyOnWriteArrayList();
    public final AndroidMeterView context;
    public T session;

    public StackManager(AndroidMeterView context) {this.context = context;}

    /**
     * Unless connected, empties the host and restores the saved activity stacks over it and
     * clears them; a session's shown screen stays.
     */
    public final void persistStacks() {
        MixService model = context.config;
        EqSettingsStore store = model.stacks;
        // Nothing at all happens while the connection phase is CONNECTED, and the saved entries
        // stay stored.
        if (model.stateMachine.current.phase != ConnectionState.CONNECTED) {
            session.refreshRoute();
            ArrayList saved = (ArrayList) store.entries;
            int i = 0, size = saved.size();
            while (true) {
                if (i >= size) {
                    // Clearing happens only once the loop has passed every entry, including when
                    // the list is empty, so entries skipped below are discarded too.
                    saved.clear();
                    break;
                }
                StackEntry entry = (StackEntry) saved.get(i++);
                ActivityStack stored = entry.stack;
                // Each entry restores into the same navigator, the loader of the session read
                // through the StageListing cast. When that loader is null, every entry is skipped
                // and then cleared.
                ActivityNavigator navigator = ((StageListing) this).session.loader;
                if (navigator == null) {
                    continue;
                }
                ActivityStack current = navigator.activityStack;
                // An empty stored stack is skipped.
                if (stored.activityStack.isEmpty()) {
                    continue;
                }
                current.copyFrom(stored);
                // An empty result after copying is skipped, so no task runs for a navigator with
                // nothing to show.
                if (current.activityStack.isEmpty()) {
                    continue;
                }
                // One TaskRunner for the navigator runs through a BlockingTask on the main thread
                // for each entry that was restored.
                new BlockingTask(new TaskRunner(8, navigator)).runOnMainThread();
            }
        }
    }

    public final void snapshotStacks(ArrayList dst) {
        // dst is emptied first, so it ends up holding exactly one entry per listed screen, in
        // listing order.
        dst.clear();
        ArrayList listing = ((StageListing) this).getItems();
        int i = 0, size = listing.size();
        while (i < size) {
            Pair2 next = (Pair2) listing.get(i++);
            ActivityStack s = ((ActivityNavigator) next.second).activityStack;
            // Each copy is a new stack with the same activity provider, filled in order with the
            // live stack's entries. This way persistStacks can later copy it back.
            ActivityStack copy = new ActivityStack(s.activityProvider);
            copy.activityStack.addAll(s.activityStack);
            String screen = (String) next.first;
            dst.add(new StackEntry(screen, copy));
        }
    }

    public final void dispatchEvent(AbstractScreen<?, ?, ?> view) {
        for (Object listener : listeners) {
            ((ChangeListener) listener).onEvent(view);
        }
    }

    public final void resetAll() {
        // Every listed navigator is navigated to null, one after another in listing order.
        ArrayList items = ((StageListing) this).getItems();
        int i = 0, size = items.size();
        while (i < size) {
            Pair2 p = (Pair2) items.get(i++);
            ActivityNavigator nav = (ActivityNavigator) p.second;
            nav.navigate(null);
        }
    }
}
