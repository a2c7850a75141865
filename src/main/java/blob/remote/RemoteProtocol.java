package blob.remote;

import blob.dispatch2.Registry;
import blob.messages2.MessageHeader;
import blob.messages2.SubscribeAllMessage;
import blob.network.Connection;
import blob.shared.MessageBlock;
import blob.sync2.SyncController;
import blob.remote2.TaskRunner;

public abstract class RemoteProtocol extends SyncController {

    public final Connection connection;
    public final Registry params;

    public long lastReplyNanos;
    public int count = 0;
    public int percent = 0;
    public int total = 0;
    public final SubscribeAllMessage outgoing;

    public RemoteProtocol(Connection handler, Registry callback) {
        super(5000);
        connection = handler;
        this.params = callback;
        this.outgoing = new SubscribeAllMessage();
        outgoing.payload = new MessageHeader();
        // The subscription count is taken from the connection's channel.
        outgoing.subscriptionCount = handler.channel;
    }

    @Override
    public final void fire() {
        // This value is in nanoseconds despite its name. Integer division means 8.5 s
        // (8_500_000_000 ns) counts as 8 and fails, while 7.9 s does not.
        long seconds = (System.nanoTime() - lastReplyNanos);
        if (seconds / 1000000000L < 8L) {
            return;
        }
        this.fail("Console did not reply ".concat(describe()));
    }

    public abstract String describe();

    @Override
    public final void startSync() {
        // Restarting the clock keeps a stale reply time from failing a new sync at once.
        lastReplyNanos = System.nanoTime();
        count = 0;
        new Thread(new TaskRunner(6, this), "sync").start();
        if (runInline) {
            complete();
        }
    }

    @Override
    public void wakeWaiters() {

    }

    public void handleReply(MessageBlock header) {
        lastReplyNanos = System.nanoTime();
        this.pump();
        count++;
        int checked;
        int j = total;
        if (count < j) {
            // For example, count 3 of total 8 gives 37. Progress is reported only when this
            // percentage changes.
            checked = count * 100 / j;
            if (checked == percent) {
                return;
            }

            percent = checked;
            setProgress(checked);
        } else {
            this.complete();
        }
    }

    public abstract void finish();
}
