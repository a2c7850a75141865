/*
 * Sends byte arrays over one TCP connection through a queue worker thread and reads incoming bytes
 * on a separate receive thread that hands them to the listener. connect opens the socket with a
 * timeout, then attach starts both threads; stop flags the transport, interrupts the receiver,
 * stops the queue and closes the socket. The running flag is shared by the caller, queue and
 * receive threads, and state changes happen under the object's lock.
 */
package blob.net3;

import blob.base.BaseCounter;
import blob.queue.QueueWorker;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public
class TcpTransport extends BaseCounter
    implements PortedTransport, QueueWorker.Handler2<byte[]>
{
    /**
     * Volatile because send reads it without the lock from any thread.
     */
    public volatile boolean running = false;
    public Socket socket;
    public String label = "TcpIo ";
    public int port, bufferSize;
    public OutputStream output;

    public final
    void attach(Socket sock)
        throws IOException
    {
        // Holding the lock means stop sees either nothing started or both threads started.
        synchronized (this) {
            running = true;
            socket = sock;
            output = sock.getOutputStream();
            receiveTask = new TcpReceiveLoop(sock);
            receiver = new Thread(receiveTask, "TcpNetReceive" + "-" + this);
            receiver.start();
            sendQueue.start3();
        }
    }

    /**
     * Called by the send queue for each payload; flushing each write pushes small messages out
     * immediately. A closed socket or SocketException returns false, while other I/O errors are
     * swallowed and report true.
     */
    @Override
    public
    boolean onItem(byte[] item)
    {
        try {
            output.write(item);
            output.flush();
        } catch (IOException e) {
            if (socket.isClosed()  || e instanceof SocketException) return false;
        }
        return true;
    }

    @Override
    public final
    void stop()
    {
        synchronized (this) {
            // Makes repeated calls harmless, since the receive loop, onDone and callers can all
            // reach stop.
            if (!running) return;
            running = false;
            if (receiver !=null) {
                // Set before interrupting so the loop's IOException branch returns quietly instead
                // of calling onClosed.
                receiveTask.stopRequested = true;
                receiver.interrupt();
            }
            sendQueue.stop();
            if (socket !=null) try {
                socket.close();
            } catch (IOException e) { }
        }
    }

    @Override
    public final
    int getLocalPort()
    {
        return socket.getLocalPort();
    }

    @Override
    public final
    void setPort(int port)
    {
        this.port = port;
    }

    @Override
    public final
    void setBufferSize(int size)
    {
        this.bufferSize = size;
    }

    @Override
    public final
    int getBufferSize()
    {
        return bufferSize;
    }

    @Override
    public final
    int getPort()
    {
        return port;
    }

    @Override
    public final
    int getQueueSize()
    {
        return sendQueue.queue.size();
    }

    @Override
    public final
    InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

    /**
     * Builds a transport with port 0 and the given listener, labelled as a wrapper.
     */
    public static
    TcpTransport wrap(PacketListener handler)
    {
        TcpTransport cli = new TcpTransport(0);
        cli.label += "Wrapper";
        cli.listener  = handler;
        return cli;
    }

    public final
    class TcpReceiveLoop implements Runnable {

        public boolean stopRequested;
        public final Socket socket;
        public final InputStream input;

        public TcpReceiveLoop(Socket sock) throws IOException
        {
            socket = sock;
            input = sock.getInputStream();
        }

        @Override
        public final
        void run()
        {
            // Sized once when the thread starts, so later setBufferSize calls do not affect a
            // running loop; with the default 100 bytes one message can arrive over several
            // onReceive calls.
            final byte[] recvbuffer = new byte[bufferSize];
            int bytesRead;
            final Socket socket = this.socket;
            while (!socket.isClosed() && !stopRequested) {

                try {
                    bytesRead = input.read(recvbuffer);
                } catch (SocketTimeoutException e1) {
                    // A read timeout just retries.
                    continue;
                } catch (IOException e1) {
                    // An error caused by our own stop is not reported as a close.
                    if (stopRequested) return;
                    listener.onClosed();
                    stop();
                    return;
                }

                if (bytesRead == -1) {
                    // -1 if the end of the stream is reached
                    listener.onClosed();
                    stop();
                    return;
                }
                // The listener gets the shared buffer, which the next read overwrites, so it must
                // copy what it keeps; address is null and port 0 because the socket is already
                // known.
                listener.onReceive(recvbuffer, bytesRead, null, 0);
            }
        }
    }

    public final QueueWorker<byte[]> sendQueue
        = new QueueWorker(this, "TcpNetSend-" + this, 1000);

    public Thread receiver;

    public TcpReceiveLoop receiveTask;

    public
    TcpTransport(int port)
    {
        super((byte) 0, 3);
        this.port = port;
        label += this;
        bufferSize = 100;
    }

    @Override
    public final
    void send(byte[] payload)
    {
        // Payloads sent before connect, after stop, or null are dropped silently.
        if (!running || payload ==null) return;
        sendQueue.offer(payload);
    }

    @Override
    public final
    void sendBroadcast(byte[] payload)
    {
        // not supported over TCP
    }

    @Override
    public final
    void connect(InetAddress addr) throws NetException, NetStoppedException
    {
        // Set before the blocking connect so a stop() during it flips the flag back, which is
        // checked afterwards.
        synchronized (this) {
            running = true;
        }
        try {
            final Socket out = new Socket();
            NoOpSocketConfigurer.DEFAULT.applyTcp(out);
            out.setTcpNoDelay(true);
            // Gives up after 8000 ms.
            out.connect(
                new InetSocketAddress(addr,  port),
                8000
            );
            synchronized (this) {
                // Stopped while connecting: discard the fresh socket rather than start threads on
                // it.
                if (!running) {
                    out.close();
                    throw sneakyThrow(new NetStoppedException());
                }
                attach(out);
            }
        } catch (IOException e) {
            // A failure after stop is reported as NetStoppedException; otherwise only the message
            // is carried into NetException.
            synchronized (this) {
                if (!running) {
                    throw sneakyThrow(new NetStoppedException());
                }
            }
            throw sneakyThrow(new NetException(e.getMessage()));
        }
    }

    @Override
    public final
    InetAddress getRemoteAddress()
    {
        return socket ==null ? null : socket.getInetAddress();
    }

    @Override
    public final
    void start()
    {
    }

    /**
     * If the send worker finishes while still running, treat it as a lost connection; the listener
     * is called outside the lock.
     */
    @Override
    public final
    void onDone()
    {
        synchronized (this) {
            if (!running) return;
        }
        listener.onClosed();
        stop();
    }

    // throws the exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
    RuntimeException sneakyThrow(Throwable t)
        throws T
    {
        // The RuntimeException return type only lets callers write throw sneakyThrow(...); the
        // method never returns.
        throw (T) t;
    }
}
