package blob.network4;

import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import lombok.SneakyThrows;

import java.net.InetAddress;

/**
 * This manages connecting instances.
 */
public final class ConnectionGroup {

    /**
     * Must be set before connect, connectMulticast or cancel, which all read it without a null
     * check.
     */
    public NetTransport[] ios;

    public final int timeoutMillis;

    /**
     * 100 means the handshake completed. awaitHandshake puts any other value into its timeout
     * message.
     */
    public volatile int state = 0;

    public volatile boolean cancelled = false;

    public ConnectionGroup(int timeout) {
    	timeoutMillis = timeout;
    }

    /**
     * Connects all transports to the address and starts them.
     * 
     * @param addr address
     */
    @SneakyThrows
    public final void connect(InetAddress addr) throws NetException, NetStoppedException {
        // An empty array is rejected. @SneakyThrows lets the checked NetException escape without a
        // throws clause.
        if (ios.length == 0) {
            throw new NetException("No IO defined");
        }
        cancelled = false;
        for (NetTransport io : ios) {
            io.connect(addr);
            io.start();
        }
    }

    /**
     * Multicasting connect.
     * 
     * @param addr address
     */
    @SneakyThrows
    public final void connectMulticast(InetAddress addr) {
        if (ios.length == 0) {
            throw new NetException("No IO defined");
        }
        cancelled = false;
        for (NetTransport io : ios) {
            if (io instanceof PortedTransport) {
                io.connect(addr);
                io.start();
            }
        }
    }

    /**
     * Press this to abort any connection attempts.
     */
    public final void cancel() {
        // Set before waking waiters, so awaitHandshake sees it and throws NetStoppedException
        // instead of a timeout.
        cancelled = true;
        synchronized (this) {
            notifyAll();
        }
        for (NetTransport io : ios) {
            io.stop();
        }
    }

    public final void complete() {
        state = 100;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Call this to block on whatever is communicating with
     * the remote.
     */
    @SneakyThrows
    public final void awaitHandshake() throws NetException {
        // Clearing the flag first stops a stale interrupt from ending the wait at once.
        try {
            // Clear interruption flag
            Thread.interrupted();
            long sleepTime = timeoutMillis;
            synchronized (this) {
                // Checked under the lock complete() notifies on, so a completion before the wait
                // is not missed.
                if (state == 100) {
                    return;
                }
                // Waits up to timeoutMillis in total, waiting again after any early wake-up until
                // completion, cancellation or the deadline; then falls through to the checks below.
                long deadline = System.currentTimeMillis() + sleepTime;
                while (state != 100 && !cancelled) {
                    wait(sleepTime);
                    if (timeoutMillis > 0) {
                        sleepTime = deadline - System.currentTimeMillis();
                        if (sleepTime <= 0) {
                            break;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // An interrupt also ends the wait. Cancellation takes precedence over a timeout.
        if (cancelled) {
            throw new NetStoppedException();
        }
        if (state != 100) {
            // No answer to handshake (i.e. timeout)
            cancel();
            throw new NetException("Timeout occurred during handshake (" 
                    + state + ")");
        }
    }

    /**
     * The sessions name the same steps in more than one way: start(addr) connects; close, stop,
     * reset and flush abort; start, begin, open, ready, succeed and finish mark the handshake
     * complete.
     */
    public final void start(InetAddress addr) throws NetException, NetStoppedException {
        connect(addr);
    }

    public final void close() {
        cancel();
    }

    public final void stop() {
        cancel();
    }

    public final void reset() {
        cancel();
    }

    public final void flush() {
        cancel();
    }

    public final void start() {
        complete();
    }

    public final void begin() {
        complete();
    }

    public final void open() {
        complete();
    }

    public final void ready() {
        complete();
    }

    public final void succeed() {
        complete();
    }

    public final void finish() {
        complete();
    }

}
