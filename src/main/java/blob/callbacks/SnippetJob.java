/*
 * Packs several deferred UI and control actions into one Runnable so callers can hand a single
 * class to an executor or event queue. The constructor fixes kind and target. run() picks the
 * branch by kind, casts target to the type that branch needs, and acts on it once.
 * SnippetScene.PasteMenuListener builds kind 0 to start a snippet copy off the UI thread. Kind 3
 * finishes a drag on a DraggableList by moving the dragged child and telling the list's model.
 */
package blob.callbacks;

import blob.f0.Dimens;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One Runnable whose behavior depends on kind. target must be of the type that kind casts it to,
 * or a ClassCastException is thrown. A kind without a case does nothing.
 */
public final class SnippetJob implements Runnable {
    /**
     * Picks the branch in run(); cases exist for 0 to 4 and 6 to 9.
     */
    public final int kind;
    /**
     * Object the chosen branch casts and acts on; it is stored as given.
     */
    public final Object target;

    public SnippetJob(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
case 9:         ((blob.menu3.ItemList) target).updateLayout();
                return;
// The layout is refreshed only when every strip view is visible, autoResizeHiddenItems is on and
// the width is positive; one hidden view stops it.
case 6: {       final blob.channelstrip2.ChannelStripFader b = (blob.channelstrip2.ChannelStripFader) target;
                for (Object s : b.stripViews) {
                    if (!((blob.channelstrip.ChsItemComponent) s).visible) {
                        return;
                    }
                }
                if (b.stripItems.config.autoResizeHiddenItems) {
                    // The negated test also returns when boundsWidth is NaN, which a plain
                    // boundsWidth <= 0 would let through.
                    if (!(b.boundsWidth > 0)) {
                        return;
                    }
                    b.updateLayout();
                }
                return; }
case 4:         blob.launcher.LauncherDelegate.flushDeferred((blob.launcher.LauncherDelegate) target);
                return;
// Ends a drag. A move happens only when both dragIndex and dropIndex are set. Otherwise only
// dragIndex is reset.
case 3: {       final blob.mixer14.DraggableList<blob.mixer14.ListItem<?>> b = (blob.mixer14.DraggableList<blob.mixer14.ListItem<?>>) target;
                final blob.geom.Rect2 a = b.dragRect;
                final ArrayList<blob.mixer14.ListItem<?>> children = b.children;
                if (b.pressed) {
                    b.pressed = false;
                    if (b.dragged != null) {
                        b.dragged.handle.pressed = false;
                        b.dragged.handle.onFocusChanged(false);
                    }
                    b.dragged = null;
                    if (b.dragIndex != -1) {
                        if (b.dropIndex != -1) {
                            // Removing at dragIndex shifts later items down by one, so a later
                            // drop target is adjusted first: in [A,B,C,D,E] with dragIndex 1 and
                            // dropIndex 4, dropIndex becomes 3 and the list ends as [A,C,D,B,E].
                            if (b.dropIndex > b.dragIndex) --b.dropIndex;
                            final blob.mixer14.ListItem<?> moved = children.get(b.dragIndex);
                            children.remove(b.dragIndex);
                            children.add(b.dropIndex, moved);
                            // reindex and onIntPair both get dragIndex and the adjusted dropIndex,
                            // so the resets to -1 must come after them.
                            b.reindex(b.dragIndex, b.dropIndex);
                            // dragRect is reset to the list's x, its width and one row's height; y
                            // is zeroed after the indices are cleared.
                            a.x = b.boundsX;
                            a.width = b.boundsWidth;
                            a.height = Dimens.rowHeight;
                            b.layoutItems();
                            if (b.model != null) b.model.onIntPair(b.dragIndex, b.dropIndex);
                            b.dragging10 = false;
                            b.dragIndex = -1;
                            b.dropIndex = -1;
                            a.y = 0;
                            return;
                        }
                    }
                    b.dragIndex = -1;
                }
                return; }
case 2: {       final blob.channelactions.ActionPage.ActionSettings b = (blob.channelactions.ActionPage.ActionSettings) target;
                // Skips the relayout while the settings view has no positive width, NaN included.
                if (!(b.boundsWidth > 0)) {
                    return;
                }
                b.updateLayout();
                return; }
// Its only effect is to raise the shared flag.
case 1:         ((AtomicBoolean) target).set(true);
                return;
case 8:         ((blob.transport2.TransportSource) target).setMode(2);
                return;
case 7: {       final blob.link2.SwitchBinding.DeferredRelease b = (blob.link2.SwitchBinding.DeferredRelease) target;
                // Wraps the DeferredRelease in a TaggedRunnable and runs it on the release
                // executor that the object itself holds.
                final blob.remote2.TaggedRunnable r = new blob.remote2.TaggedRunnable(12,b);
                b.release.execute(r);
                return; }
case 0: {       final SnippetScene.PasteMenuListener q = (SnippetScene.PasteMenuListener) target;
                final SnippetScene b = q.scene();
                try {
                    // startCopyRequest may throw DevsonException without declaring it
                    if (false) {
                        throw (blob.devson.DevsonException) null;
                    }
                    b.editorState.startCopyRequest(q.slot);
                } catch (blob.devson.DevsonException e) {
                    // A DevsonException goes to ModuleFactory.rethrow, while a TimeoutException is
                    // caught and reported through EventPoster.post instead of being thrown out of
                    // run().
                    blob.mixer.ModuleFactory.rethrow(e);
                } catch (TimeoutException e) {
                    blob.xa0.EventPoster.post(0,"Tiemout while copying snippet");
                }
                return; }
        }
    }
}
