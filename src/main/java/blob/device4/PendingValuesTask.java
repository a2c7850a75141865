/*
 * Subscribes to each remote address in turn and tracks which parameter ids are still awaited from
 * it. finish groups the registry keys by address and sends one SubscribeAllMessage per address,
 * reusing the shared outgoing message. Unless runInline is set, finish then blocks until
 * handleReply has removed every pending id for that address. handleReply runs under the lock on
 * outgoing and ignores replies from other addresses. It notifies the waiting thread once the set
 * is empty, while wakeWaiters clears running3 to abort the wait.
 */
package blob.device4;

import blob.shared.MessageBlock;
import blob.dispatch2.Registry;
import blob.util2.StringUtils;
import blob.messages2.MessageHeader;
import blob.messages2.ParameterListMessage;
import blob.messages2.SubscribeAllMessage;
import blob.network.Connection;
import blob.remote.RemoteProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PendingValuesTask extends RemoteProtocol {
    /**
     * Set by finish and cleared by wakeWaiters; once false, the wait loop in finish exits and
     * finish returns without sending to the remaining addresses.
     */
    public boolean running3;

    @Override
    public final void wakeWaiters() {
        // The flag is cleared under the same monitor the waiter holds before notifyAll, so a woken
        // finish sees false and returns instead of waiting again.
        synchronized (this) {
            running3 = false;
            notifyAll();
        }
    }

    @Override
    public final String describe() {
        SubscribeAllMessage msg = outgoing;
        StringBuilder txt;

        if (msg != null) {
            txt = new StringBuilder("to ".concat(MessageHeader.formatIpAddress(msg.address)));
            txt.append(", ");
            txt.append(pendingValues.size());
            txt.append(" values pending");

            // Ids are listed only when fewer than five are pending, each followed by a comma; e.g.
            // with 12, 40 and 7 pending the text ends ", 3 values pending: 12,40,7,".
            if (pendingValues.size() < 5) {
                txt.append(": ");

                Integer[] array = pendingValues.toArray(new Integer[] {});

                for (Integer v : array)
                    txt.append(v.intValue() + ",");
            }

            return txt.toString();
        }
        else
            return "";
    }

    @Override
    public final void handleReply(MessageBlock block) {
        // finish swaps pendingValues and readdresses the message under this same lock, so the
        // address check and the removals below always act on a matching address and set.
        synchronized (outgoing) {
            // Only replies whose senderPort equals the currently subscribed address count; any
            // other reply is dropped before lastReplyNanos is refreshed.
            if (outgoing.address != (int) ((MessageHeader) block.payload).senderPort)
                return;

            lastReplyNanos = System.nanoTime();
            pump();

            // only parameter list replies settle pending values
            switch (((MessageHeader) block.payload).sequence) {
            // The cast to ParameterListMessage below relies on the sequence being one of these two
            // values.
            case 256:
            case 259:
                ParameterListMessage vlist = (ParameterListMessage) block;

                for (ParameterListMessage.Parameter2 e : (Iterable<ParameterListMessage.Parameter2>) vlist.parameters) {
                    // Removing an id that is not pending, or a duplicate, leaves the set
                    // unchanged.
                    pendingValues.remove(e.id);
                }
            }

            if (pendingValues.isEmpty()) {
                super.handleReply(block);

                // finish never holds the outgoing lock while entering this monitor, so nesting the
                // two locks here cannot deadlock against it.
                synchronized (this) {
                    notify();
                }
            }
        }
    }

    /**
     * Sends one subscribe per address and, unless runInline, waits until that address's values are
     * settled before sending the next.
     */
    @Override
    public final void finish() {
        running3 = true;

        // Maps each address to the set of parameter ids expected from it; e.g. keys "3/17" and
        // "3/20" yield {3 -> {17, 20}}.
        HashMap<Integer, Set<Integer>> map = new HashMap();
        Iterator it;

        // keys are "address/parameter"; group parameters by address
        for (String key : (Set<String>) params.getRegistry().keySet()) {
            int[] addr = StringUtils.parseIntList(key, '/');
            Set<Integer> set = map.get(addr[0]);

            if (set == null) {
                set = new HashSet();
                map.put(addr[0], set);
            }

            set.add(addr[1]);
        }

        // total becomes the number of distinct addresses, i.e. the number of subscribe messages
        // finish will send.
        total = map.size();
        it = map.entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<Integer, Set<Integer>> e = (Map.Entry<Integer, Set<Integer>>) it.next();

            synchronized(this.outgoing) {
                // The map's own set becomes pendingValues, so removals in handleReply empty the
                // very set the wait loop checks.
                pendingValues = e.getValue();
                int address = e.getKey().intValue();
                SubscribeAllMessage msg = this.outgoing;
                msg.address = address;
                MessageHeader header = (MessageHeader) msg.payload;
                // Both header fields and msg.address carry the target, and handleReply compares
                // each reply's senderPort against msg.address.
                header.senderPort = header.destination = address;
                Connection connection = this.connection;
                msg.subscriptionCount = connection.server.port;
                connection.sendPacket(msg);
            }

            // With runInline set, all subscriptions go out back to back, and pendingValues ends up
            // holding only the last address's set.
            if (!runInline) {
                synchronized (this) {
                    try {
                        // Waits until this address's values are settled or running3 is cleared.
                        // An address settled before this wait has been notified already.
                        while (running3 && !pendingValues.isEmpty()) wait();
                    }
                    catch (InterruptedException ex) {
                        // Restores the interrupt status and abandons the remaining addresses; the
                        // map is not cleared on this path.
                        Thread.currentThread().interrupt();
                        return;
                    }

                    if(!running3)
                        return;
                }
            }
        }

        // Reached only after every address has been processed without interruption or abort.
        map.clear();
    }

    /**
     * Replaced by finish for each address; SoundcraftSession starts it as an empty set so describe
     * and handleReply have a set before finish runs.
     */
    public Set<Integer> pendingValues;

    public PendingValuesTask(Connection connection, Registry s) {
        super(connection, s);
    }
}
