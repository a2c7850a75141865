package blob.console6;

import blob.devson.DevsonException;
import blob.sync2.SyncController;
import blob.paramtree.ParameterTree;
import blob.presetgrid.TaskRunner;
import blob.binding7.Slot;

import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Asks every console for its identification and status. Some consoles may be missing, so the sync cannot wait
 * forever: if nothing more arrives before the timeout, it gives up and reports what is still pending.
 */
public final class ConsoleSync extends SyncController {
    public MeterClient session;

    public PathTree tree;

    /**
     * Nodes that are still waiting for a reply.
     */
    public final HashSet<PathTree.Node2> pendingNodes = new HashSet<PathTree.Node2>();

    /**
     * Nodes that have been acknowledged; an empty node marks the end of the sync.
     */
    public final LinkedBlockingQueue<PathTree.Node2> completed = new LinkedBlockingQueue<>();

    public Slot<?>[] entries;
    public final HashSet<String> pendingKeys = new HashSet<String>();
    public int total;
    public ConsoleSync() {
        super(8000);
    }
    /**
     * Signals when a response is gotten that identifies a console. When all consoles in the list have been identified,
     * there is no need to continue waiting.
     */
    public final void acknowledge(PathTree.Node2 node) {
        pump();
        // A reply for a child also settles its parent, which leaves the pending set without being
        // queued as completed.
        PathTree.Node2 parent = node.parent;
        if (parent!=null) pendingNodes.remove(parent);
        // Only a node that was still pending is queued, so a repeated acknowledgement is queued
        // once.
        if (pendingNodes.remove(node)) {
            synchronized (this) {
                completed.add(node);
                //If sync-all is waiting for this to hit zero, trigger a wakeup.
                notifyAll();
            }
        }
        reportProgress();
    }
    public final void reportProgress() {
        // Percent of keys done, e.g. total 8 with 2 keys pending gives 75; total must be above
        // zero.
        setProgress((total-pendingKeys.size())*100/total);
        if (pendingNodes.isEmpty() && pendingKeys.isEmpty()) {
            // A node with no parent and no name marks the end for readers of the completed queue.
            completed.add(new PathTree.Node2(null));
            complete();
        }
    }
    /**
     * Called when the timeout has run out before every console replied.
     */
    @Override
    public final void fire() {
        fail("Console did not reply: "+pendingNodes.size()+","+pendingKeys.size()+" pending");
    }

    @Override
    public final void wakeWaiters() {
        running = false;
    }

    @Override
    public final void startSync() {
        // Each key is split on slashes and shares nodes with earlier keys, so "a/b" and "a/c" give
        // one "a" with two children.
        for (Slot<?> entry : entries) {
            String key = entry.getKey();
            pendingKeys.add(key);
            String[] split = key.split("/");
            PathTree.Node2 node = tree.root;
            for (int i=0; i<split.length; i++) {
                String s = split[i];
                PathTree.Node2 child = node.childByName(s);
                if (child==null) {
                    // Top-level nodes get no parent, so paths and index lists start at them rather
                    // than at the root.
                    child = new PathTree.Node2(i==0 ? null : node);
                    child.name = s;
                    node.children.add(child);
                }
                node = child;
            }
        }
        // Marked after the whole tree exists, so every inner node is seen.
        markPending(tree.root);
        // The set drops duplicate keys, so total counts distinct keys and is ready before the sync
        // thread can report progress.
        total = pendingKeys.size();
        new Thread(new TaskRunner(1, this),"sync").start();
    }

    public final void markPending(PathTree.Node2 node) {
        for (PathTree.Node2 child : node.children) {
            // Leaves are never pending; only inner nodes are requested.
            if (child.children.isEmpty()) continue;
            if (child.index==Integer.MIN_VALUE || !child.synced) pendingNodes.add(child);
            markPending(child);
        }
    }

    /**
     * Requests every pending node below the given one. A pending node without an index is requested through its
     * parent, or through the whole tree when it has none.
     */
    public final void sendRequests(PathTree.Node2 node) {
        for (PathTree.Node2 child : node.children) {
            // A pending node is handled here and its subtree is not walked; only nodes that are
            // not pending are descended into.
            if (pendingNodes.contains(child)) {
                if (child.index!=Integer.MIN_VALUE) {
                    if (!child.synced) {
                        // Set before sending, so each node is requested at most once even if the
                        // send fails.
                        child.synced = true;
                        sendRequest(child);
                    }
                    continue;
                } else {
                    PathTree.Node2 parent = child.parent;
                    if (parent==null) {
                        // A top-level node with no index yet is requested through a request that
                        // carries no path.
                        ParameterTree.ItemEntry entry = new ParameterTree.ItemEntry();
                        ParameterTree.CommandItem command = new ParameterTree.CommandItem();
                        command.number = 32;
                        command.dirFieldMask = -1;
                        entry.command = command;
                        try {
                            ParameterTree request = new ParameterTree();
                            request.children.add(entry);
                            session.sendRequest(request);
                        } catch (DevsonException e) {
                            // the node stays pending and is left to the timeout
                        }
                    } else if (!parent.synced) {
                        parent.synced = true;
                        sendRequest(parent);
                    }
                    continue;
                }
            }
            sendRequests(child);
        }
    }

    /**
     * Starts the sync and blocks until it has completed, failed or timed out.
     */
    public final void sync() {
        start();
        synchronized (this) {
            while (running) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public final void sendRequest(PathTree.Node2 node) {
        // Every ancestor needs a known index, or the path carries Integer.MIN_VALUE.
        int[] indices = node.getIndices();
        ParameterTree.QualifiedNodeSpec qualified = new ParameterTree.QualifiedNodeSpec();
        qualified.path = indices;
        ParameterTree.ItemEntry entry = new ParameterTree.ItemEntry();
        ParameterTree.CommandItem command = new ParameterTree.CommandItem();
        command.number = 32;
        command.dirFieldMask = -1;
        entry.command = command;
        qualified.children.add(entry);
        ParameterTree.QualifiedItem root = new ParameterTree.QualifiedItem();
        root.qualifiedNode = qualified;
        ParameterTree request = new ParameterTree();
        request.children.add(root);
        try {
            session.sendRequest(request);
        } catch (DevsonException e) {
            // the node stays pending and is left to the timeout
        }
    }
}
