package blob.callbacks;

import blob.f0.Dimens;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One Runnable whose behavior depends on kind. target must be of the type that kind casts it to,
 * or a ClassCastException is thrown. Any kind outside 0–9 is treated as a Session job.
 */
public final class SnippetJob implements Runnable {
    public final int kind;
    public final Object target;

    public SnippetJob(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
case 9:         ((blob.header.HeaderView) target).layoutChildren();
                return;
case 5: {       final blob.transport.Player b = (blob.transport.Player) target;
                b.stop();
                // After stopping, the state is reset to IDLE/IDLE with the player as the change
                // source.
                b.engine.state.set(new blob.transport.PlayerState(blob.transport.Mode.IDLE, blob.transport.Phase.IDLE), b);
                return; }
// Lays out only once every item is ready, and only with autoResizeHiddenItems on and a positive
// width.
case 6: {       final blob.grids.ItemGrid b = (blob.grids.ItemGrid) target;
                for (Object s : b.items) {
                    if (!((blob.griditems.GridItem) s).ready) {
                        return;
                    }
                }
                if (b.layoutConfig.options.autoResizeHiddenItems) {
                    if (!(b.width > 0)) {
                        return;
                    }
                    b.layoutChildren();
                }
                return; }
case 4:         blob.launcher.LauncherDelegate.flushDeferred((blob.launcher.LauncherDelegate) target);
                return;
// Ends a drag. A move happens only when both fromIndex and toIndex are set. Otherwise only
// fromIndex is reset.
case 3: {       final blob.reorder.ReorderList b = (blob.reorder.ReorderList) target;
                final blob.geometry.Rect a = b.dropRect;
                final ArrayList<blob.reorder.ReorderItem> m2 = b.items;
                if (b.dragging) {
                    b.dragging = false;
                    if (b.draggedItem != null) {
                        b.draggedItem.handle.active = false;
                        b.draggedItem.handle.setPressed(false);
                    }
                    b.draggedItem = null;
                    if (b.fromIndex != -1) {
                        if (b.toIndex != -1) {
                            // Removing the source shifts later indices down by one. Moving index 1
                            // to 4 in five items inserts at 3.
                            if (b.toIndex > b.fromIndex) --b.toIndex;
                            final blob.reorder.ReorderItem dummy = m2.get(b.fromIndex);
                            m2.remove(b.fromIndex);
                            m2.add(b.toIndex, dummy);
                            b.moveItem(b.fromIndex, b.toIndex);
                            a.x = b.x;
                            a.width = b.width;
                            a.height = Dimens.rowHeight;
                            b.relayout();
                            // The listener sees the adjusted indices before they are reset to -1.
                            if (b.moveListener != null) b.moveListener.onMoved(b.fromIndex, b.toIndex);
                            b.dropPending = false;
                            b.fromIndex = -1;
                            b.toIndex = -1;
                            a.y = 0;
                            return;
                        }
                    }
                    b.fromIndex = -1;
                }
                return; }
case 2: {       final blob.lists.ListPanel.Content b = (blob.lists.ListPanel.Content) target;
                // Nothing is laid out until the content has a positive width.
                if (!(b.width > 0)) {
                    return;
                }
                b.layoutChildren();
                return; }
case 1:         ((AtomicBoolean) target).set(true);
                return;
case 8:         ((blob.recorder.Recorder) target).setMode(2);
                return;
case 7: {       final blob.sync.Synchronizer.Job b = (blob.sync.Synchronizer.Job) target;
                final blob.jobs.UiJob r = new blob.jobs.UiJob(12,b);
                b.handler.post(r);
                return; }
case 0: {       final SnippetScene.PasteMenuListener q = (SnippetScene.PasteMenuListener) target;
                final SnippetScene b = q.scene();
                try {
                    // pasteInto may throw StateException without declaring it
                    if (false) {
                        throw (blob.state.StateException) null;
                    }
                    b.editorState.pasteInto(q.slot);
                } catch (blob.state.StateException e) {
                    blob.errors.Errors.rethrow(e);
                } catch (TimeoutException e) {
                    blob.messages.Messages.show(0,"Tiemout while copying snippet");
                }
                return; }
// Unknown kinds fall through to here, so target must be a Session.
default: {      final blob.sessions.Session b = (blob.sessions.Session) target;
                b.executor.run(new blob.tasks.Task(24,b));
                return; }
        }
    }
}
