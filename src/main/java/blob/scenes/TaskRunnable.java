package blob.scenes;

import blob.model.Node2;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * kind selects which cast of first, second and third is used; the three-argument constructor
 * always means kind 1.
 */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TaskRunnable(Object first, Serializable second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public TaskRunnable(AtomicBoolean cancelled, blob.futures.Completer completer, blob.functions.Block job) {
        this.kind = 1;
        this.first = cancelled;
        this.second = completer;
        this.third = job;
    }

    @Override
    public final void run() {
        switch (this.kind) {
        case 0: {
            OfflineScenesScreen screen = (OfflineScenesScreen) this.first;
            String name = (String) this.second;
            blob.popup.BasePopup popup = (blob.popup.BasePopup) this.third;
            try {
                // saveScene may return null, leaving the list unchanged. The popup is dismissed in
                // every case, including after an IO error.
                blob.propertytree.NamedValue scene = screen.sceneStore.saveScene(screen.mixer, name);
                if (scene != null) {
                    screen.scenes.add(scene);
                    screen.refreshList();
                }
            } catch (IOException e) {
                blob.xa0.EventPoster.post(0, "Could not save scene: " + e.getMessage());
            }
            popup.dismiss();
            return;
        }
        case 1: {
            AtomicBoolean cancelled = (AtomicBoolean) this.first;
            blob.futures.Completer completer = (blob.futures.Completer) this.second;
            blob.functions.Block handle = (blob.functions.Block) this.third;
            // If cancelled before running, the completer is never set.
            if (!cancelled.get()) {
                try {
                    // Any Throwable, errors included, goes to the completer instead of the worker
                    // thread.
                    completer.set(handle.invoke());
                } catch (Throwable e) {
                    completer.setException(e);
                }
            }
            return;
        }
        case 2: {
            blob.model.RootNode root = (blob.model.RootNode) this.first;
            String path = (String) this.second;
            Node2 node2 = (Node2) this.third;
            blob.queue.DeferredQueue<blob.model.RootNode.Matcher> pending = root.pending;
            // depth stays raised during the iteration. flush runs on both the normal and the
            // throwing path; a flush failure during an exception is attached as suppressed, so the
            // original is rethrown.
            pending.depth.incrementAndGet();
            try {
                for (blob.model.RootNode.Matcher pathMatcher : pending.items) {
                    if (pathMatcher.matches(path)) {
                        pathMatcher.binder.bind(node2, path, root);
                    }
                }
            } catch (Throwable e) {
                try {
                    pending.flush();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            pending.flush();
            return;
        }
        default:
            // Kinds 0 to 2 are the only ones its constructors are given.
            return;
        }
    }
}
