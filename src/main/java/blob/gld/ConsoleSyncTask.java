/*
 * Runs a console sync on its own thread in up to three stages. First it asks the device for the id
 * of each registry object that is not tied to a disabled channel, plus queued extra nodes, and
 * polls until all are answered. Then, unless runInline is set, it subscribes to the known
 * parameter slots, leaving out those of the dropped objects, and afterwards to the registry's
 * deferred slots. The listener for the current stage receives transport packets through visit and
 * resolved slots from ConsoleMessageHandler. fire reports the stalled stage with replyCount
 * against expectedCount, and completion happens under this object's lock.
 */
package blob.gld;

import blob.ahnet2.NodeRegistry;
import blob.packet4.Packet;
import blob.packet4.PacketVisitor;
import blob.drbox.DrBoxDevice;
import blob.mixsession.MixerBase;
import blob.dungeon.state.DungeonStateView;
import blob.module.ProcessorModule;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.sync2.SyncController;
import blob.sync2.SyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ConsoleSyncTask extends SyncController implements Runnable, PacketVisitor {
    public MixerBase<?> device;
    public Registry objectTree;
    public NodeRegistry objectSet;
    public int replyCount = 0;
    public int expectedCount = 0;
    public String stage = "";
    /**
     * Extra nodes queued before the run; merged into a HashSet, so a node that is also in the
     * registry counts once.
     */
    public final ArrayList pendingIds = new ArrayList();
    public final DrBoxDevice connection;
    /**
     * A do-nothing listener stands in until run installs the first stage. Its describe returns
     * null, so a fire before then prints "null" in the message.
     */
    public SyncListener listener = new NullListener(null);

    @Override
    public final void fire() {
        stop();
        // For example, a stall during the first subscribe pass reads "Console did not reply during
        // subscribe1" followed by the counts, such as "(40 of 120, …)".
        fail("Console did not reply during " + stage + "\n(" + replyCount + " of " + expectedCount + ", " + listener.describe() + ")");
    }

    @Override
    public final void visit(Packet packet, int width, int type) {
        // Forwards each transport packet to the current stage's listener and counts it, whatever
        // that stage is.
        listener.visit(packet, width, type);
        replyCount += 1;
        pump();
    }

    @Override
    public final void wakeWaiters() {
        // Cancelling ends the id wait loop or stops the subscription task; clearing the visitor
        // stops further packets from reaching this task.
        listener.cancel();
        connection.transport.visitor = null;
    }

    @Override
    public final void startSync() {
        // startSync returns at once; the stages run on a separate thread named "sync".
        Thread syncThread = new Thread(this, "sync");
        syncThread.start();
    }

    @Override
    public final void run() {
        System.nanoTime();
        stage = "requestIds";
        DrBoxDevice connection = this.connection;

        // Installed as visitor, this task receives the id replies that the first stage waits on.
        connection.transport.visitor = this;
        ArrayList objList = new ArrayList(objectSet.nodesByName.values());

        // Objects are grouped by their getSize value, and these keys are then matched against
        // channel indexes below.
        HashMap groupedObjects = new HashMap();
        for (Object obj : objList) {
            DungeonStateView dungeonState = (DungeonStateView) obj;
            List existing = (List) groupedObjects.get(dungeonState.getSize());
            if(existing == null) {
                existing = new ArrayList();
                groupedObjects.put(dungeonState.getSize(), existing);
            }
            existing.add(dungeonState);
        }

        // Objects of disabled channels are neither requested nor subscribed
        ArrayList deadObjects = new ArrayList();
        int channelIndex = 0;
        while (true) {
            if(channelIndex >= device.channels.length) {
                break;
            }
            if(!device.channels[channelIndex].enabled) {
                List removed = (List) groupedObjects.remove(Integer.valueOf(channelIndex));
                if(removed != null) {
                    // Removed groups are kept so the subscribe stage can drop their slots too.
                    deadObjects.addAll(removed);
                }
            }
            channelIndex++;
        }
        // Merging through a HashSet means an object in both a group and pendingIds counts once in
        // expectedCount.
        HashSet grouped = new HashSet();
        for (Object group : groupedObjects.values()) {
            grouped.addAll((List) group);
        }
        grouped.addAll(pendingIds);
        expectedCount = grouped.size();
        replyCount = 0;
        PendingIdListener pendingIdListener = new PendingIdListener(connection, grouped);
        listener = pendingIdListener;
        for (Object obj : pendingIdListener.pendingObjects) {
            // Stops sending requests as soon as the listener is cancelled, for example through
            // wakeWaiters.
            if (!pendingIdListener.running) {
                break;
            }
            DungeonStateView object = (DungeonStateView) obj;
            pendingIdListener.connection.transport.requestObjectId(object);
        }
        // Wait until every requested object id has been answered
        while (true) {
            if (!pendingIdListener.running) {
                break;
            }
            // The pending set is checked under the listener's lock, the same lock visit removes
            // ids under, every 400 ms.
            synchronized (pendingIdListener.lock) {
                if (pendingIdListener.pendingIdSet.isEmpty()) {
                    break;
                }
            }
            try {
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                // An interrupt also ends the wait, and the run goes on to the next stage instead
                // of failing.
                break;
            }
        }
        System.nanoTime();
        // When runInline is set, no subscription is made and the run goes straight to completion.
        if(!runInline) {
            stage = "subscribe";

            HashMap treeEntries = objectTree.snapshot();
            ArrayList slots2 = new ArrayList(treeEntries.values());

            int size = deadObjects.size();
            for (int i = 0; i < size; i++) {
                DungeonStateView dungeonState = (DungeonStateView) deadObjects.get(i);
                // The trailing slash limits matches to this object. A dead "Ch5" removes "Ch5/3"
                // but not "Ch50/3".
                String label = dungeonState.getLabel() + "/";

                Iterator it = slots2.iterator();
                while (it.hasNext()) {
                    Slot slot = (Slot) it.next();
                    if(slot.getKey().startsWith(label)) {
                        it.remove();
                    }
                }
            }
            // Only the list reference is taken here; its contents are read when phase 2 is built.
            ArrayList deferred = objectTree.deferred;

            // Each phase resets both counters, so progress restarts from zero per phase.
            expectedCount = slots2.size();
            replyCount = 0;

            stage = "subscribe1";
            SubscribeListener phase1 = new SubscribeListener(connection, slots2, true);

            listener = phase1;

            boolean reverse = phase1.reverse;

            SyncTask subscription = phase1.subscription;
            // With reverse true, as in phase 1, the subscription is marked running and its run
            // method is called; otherwise only finishPending is called.
            if (!reverse) {
                subscription.finishPending();
            } else {
                subscription.running = true;
                subscription.run();
            }

            expectedCount = deferred.size();
            replyCount = 0;

            stage = "subscribe2";
            // Phase 2 has reverse false, so only finishPending() is called.
            SubscribeListener phase2 = new SubscribeListener(connection, deferred, false);

            listener = phase2;

            boolean reverse2 = phase2.reverse;

            SyncTask subscription2 = phase2.subscription;
            if (!reverse2) {
                subscription2.finishPending();
            } else {
                subscription2.running = true;
                subscription2.run();
            }
        }
        System.nanoTime();
        // Returns without complete() once the controller is no longer running. Completes under
        // the lock that ConsoleMessageHandler reports progress under.
        synchronized (this) {
            if(!running) {
                return;
            }
            complete();
        }
    }

    public ConsoleSyncTask(DrBoxDevice connection) {
        // The connection's transport serves for id requests and subscriptions and receives this
        // task as its visitor.
        super(18000);
        this.connection = connection;
    }

    /**
     * Base for the stage listeners. cancel clears running, which the id loop and request loop
     * check. lock guards subclass state shared between the sync thread and packet delivery.
     */
    public static abstract class SyncListener implements PacketVisitor {

        public abstract String describe();

        public abstract void onSlotReceived(Slot<?> slot);

        public boolean running = true;
        public final Object lock = new Object();
        public final DrBoxDevice connection;

        public void cancel() {
            running = false;
        }

        public SyncListener(DrBoxDevice connection) {
            this.connection = connection;
        }
    }

    /**
     * Does nothing. It is used before the first stage and is built with a null connection.
     */
    public static final class NullListener extends SyncListener {
        @Override
        public final void visit(Packet p, int width, int type) {
        }

        @Override
        public final String describe() {
            return null;
        }

        @Override
        public final void onSlotReceived(Slot<?> slot) {
        }

        public NullListener(DrBoxDevice connection) {
            super(connection);
        }
    }

    /**
     * pendingObjects holds the objects whose ids were requested; pendingIdSet holds their getIndex
     * values that are still unanswered.
     */
    public static final class PendingIdListener extends SyncListener {
        public final java.util.HashSet pendingObjects;
        public final java.util.HashSet pendingIdSet = new java.util.HashSet();

        @Override
        public final void visit(Packet packet, int width, int type) {
            // A reply's width is taken as the answered id and removed. Replies for ids that are
            // not pending leave the set unchanged.
            synchronized (lock) {
                if (pendingIdSet.remove(width)) {
                    return;
                }
            }
        }

        @Override
        public final String describe() {
            // Lists the pending count, then at most four entries, each the object's label if one
            // matches by index and otherwise the bare number. For example: "2 object ids pending:
            // Ch1\n17\n".
            synchronized (lock) {
                String str = pendingIdSet.size() + " object ids pending" + ": ";
                int i = 0;
                for (Object obj : pendingIdSet) {
                    Integer id = (Integer) obj;
                    String label = String.valueOf(id);
                    for (Object pending : pendingObjects) {
                        DungeonStateView object = (DungeonStateView) pending;
                        if (id.intValue() == object.getIndex()) {
                            label = object.getLabel();
                            break;
                        }
                    }
                    str = str + label + "\n";
                    if (++i > 3) {
                        break;
                    }
                }
                return str;
            }
        }

        @Override
        public final void onSlotReceived(Slot<?> slot) {
        }

        public PendingIdListener(DrBoxDevice connection, java.util.HashSet objects) {
            super(connection);
            pendingObjects = objects;
            // Objects sharing an index collapse into one pending id, while expectedCount still
            // counts each object.
            for (Object obj : objects) {
                DungeonStateView object = (DungeonStateView) obj;
                pendingIdSet.add(object.getIndex());
            }
        }
    }

    /**
     * Wraps a SyncTask whose pending set holds slot keys. Each key the task puts in flight is sent
     * as a subscription for one parameter, and each slot that ConsoleMessageHandler resolves is
     * removed from the task as finished.
     */
    public static final class SubscribeListener extends SyncListener {
        public final boolean reverse;
        public final SyncTask subscription;

        @Override
        public final void visit(Packet packet, int width, int type) {
        }

        @Override
        public final String describe() {
            return subscription.describeState();
        }

        @Override
        public final void onSlotReceived(Slot<?> slot) {
            SyncTask subscription = this.subscription;
            subscription.removeFinished(slot);
        }

        @Override
        public final void cancel() {
            running = false;
            SyncTask subscription = this.subscription;
            subscription.stop();
        }

        public SubscribeListener(DrBoxDevice connection, ArrayList objects, boolean reverse) {
            super(connection);
            this.reverse = reverse;
            subscription = new SyncTask(18000, 60) {
                @Override
                public final void addInFlight(String item) {
                    super.addInFlight(item);
                    boolean reverse = SubscribeListener.this.reverse;

                    DrBoxDevice connection = SubscribeListener.this.connection;
                    // Keys have the form "<object name>/<parameter index>"
                    String[] parts = item.split("/", 2);
                    // A key without a slash is left in flight but sends nothing. A non-numeric
                    // part after the slash makes parseInt throw NumberFormatException.
                    if(parts.length < 2) {
                        return;
                    }

                    String objectName = parts[0];
                    int index = Integer.parseInt(parts[1]);
                    NodeRegistry objectSet = connection.transport.nodes;

                    DungeonStateView node = (DungeonStateView) objectSet.nodesByName.get(objectName);
                    if (node == null) {
                        return;
                    }
                    int value = node.getCurrent();
                    // A negative getCurrent value means no subscription is sent for this key.
                    if(value < 0) {
                        return;
                    }
                    // The range runs from index to index, so each subscription covers exactly one
                    // parameter; reverse is passed through.
                    connection.transport.subscribe(node.getIndex(), value, index, index, false, reverse);
                }
            };

            // A set, so a repeated key counts once in totalCount.
            subscription.pending = new HashSet();

            for (Object slot : objects) {
                Slot slot2 = (Slot) slot;
                String key = slot2.getKey();
                subscription.pending.add(key);
            }
            subscription.totalCount = subscription.pending.size();
        }
    }
}
