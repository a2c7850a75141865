/*
 * Datagram transport that queues outgoing packets to a send worker and receives on its own thread.
 * Configuration is set first: port is the destination port, defaultPort the local bind port,
 * connect sets the destination (and the multicast group), and setInterface switches to multicast.
 * start then opens the socket through openSocket and starts both threads, and stop tears them
 * down. The running flag gates sending and is shared with the receive loop.
 */
package blob.net3;

import blob.base.BaseCounter;
import blob.queue.QueueWorker;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public
class UdpTransport extends BaseCounter
    implements MulticastTransport, QueueWorker.Handler2
{
    /**
     * Built from four all-ones bytes; if creation fails it stays null, which sendBroadcast
     * tolerates.
     */
    public final static InetAddress BROADCAST;
    static {
        InetAddress b = null;
        try {
            b  = InetAddress.getByAddress(
                new byte[] { -1, -1, -1, -1 }
            );
        } catch (UnknownHostException e) {
            // will not happen
        }
        BROADCAST = b;
    }

    /**
     * port is where packets are sent; defaultPort is the local port bound at start, where a
     * negative value means any free port.
     */
    public
    UdpTransport(int port, int defaultPort)
    {
        super((byte) 0, 3);
        this.port = port;
        this.defaultPort = defaultPort;
    }

    public DatagramSocket socket;
    public int port, defaultPort;

    public InetSocketAddress remoteAddress;

    /**
     * Receive buffer size, fixed when start runs; longer datagrams are cut to this length by the
     * socket.
     */
    public int bufferSize = 512;

    public InetAddress secondaryAddress;

    public NetworkInterface networkInterface = null;
    public final QueueWorker<DatagramPacket> sendQueue
        = new QueueWorker(this, "UdpNetSend", 300);

    public UdpReceiveLoop receiveTask;
    public boolean running;

    /**
     * Set only by setInterface and never cleared.
     */
    public boolean multicast;

    @Override
    public final
    void stop()
    {
        // Cleared first so sendPacket drops new packets at once.
        running = false;
        sendQueue.stop();
        if ( receiver !=null ) {
            receiveTask.stopRequested = true;
            receiver.interrupt();
            receiver = null;
        }
        // Closing is what unblocks a receive() in progress and ends the loop, since a plain
        // DatagramSocket ignores the interrupt.
        if (socket !=null) socket.close();
    }

    @Override
    public final
    int getLocalPort()
    {
        // Before start the configured bind port is reported.
        if (socket==null) return defaultPort;
        return socket.getLocalPort();
    }

    @Override
    public final
    void setPort(int port)
    {
        this.port = port;
        // InetSocketAddress is immutable, so a new one keeps the destination in step with the
        // port.
        if (remoteAddress!=null) {
            remoteAddress = new InetSocketAddress(
                remoteAddress.getAddress(), port
            );
        }
    }

    @Override
    public final
    void setBufferSize(int size)
    {
        bufferSize = size;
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
        // Loopback stands in until a socket exists.
        if (socket==null) return InetAddress.getLoopbackAddress();
        return socket.getLocalAddress();
    }

    @Override
    public final
    void send(byte[] payload)
    {
        // Goes to the address set by connect, at the current port.
        sendPacket(
            new DatagramPacket(payload, payload.length, remoteAddress)
        );
    }

    @Override
    public final
    void useDefaultPort()
    {
        // Takes effect at the next start.
        defaultPort = 50240;
    }

    @Override
    public final
    void sendBroadcast(byte[] payload)
    {
        // Each broadcast goes out twice: to the all-ones address and, if set, to secondaryAddress,
        // both at port. A NullPointerException, such as from a null payload, only skips that send.
        final InetAddress broadcastLocal = BROADCAST;
        try {
            sendPacket(new DatagramPacket(
                payload, payload.length, broadcastLocal, port)
            );
        } catch (NullPointerException e) {
            // no broadcast possible
        }

        final InetAddress broadcastRemote = secondaryAddress;
        if (broadcastRemote!=null) {
            try {
                sendPacket(new DatagramPacket(
                    payload, payload.length, broadcastRemote, port)
                );
            }catch (NullPointerException e) {
            }
        }
    }

    @Override
    public final
    void connect(InetAddress addr)
    {
        // Only records the destination; no socket is connected. In multicast mode this address is
        // also the group joined in openSocket, so connect must come before start.
        remoteAddress = new InetSocketAddress(addr, port);
    }

    @Override
    public final
    void setSecondaryAddress(InetAddress secondaryAddr)
    {
        if (secondaryAddr==null) {
            this.secondaryAddress = null;
            return;
        }
        this.secondaryAddress = secondaryAddr;
    }

    @Override
    public final
    void setInterface(NetworkInterface networkInterface)
    {
        // Takes effect at the next start; a null interface still selects multicast and joins on
        // the default interface.
        this.networkInterface = networkInterface;
        multicast = true;
    }

    @Override
    public final
    void sendPacket(DatagramPacket dgram)
    {
        // Packets offered before start or after stop are discarded.
        if (!running) return;
        sendQueue.offer(dgram);
    }

    @Override
    public final
    InetAddress getRemoteAddress()
    {
        return remoteAddress ==null ? null : remoteAddress.getAddress();
    }

    public Thread receiver;

    @Override
    public final
    void start() throws NetException
    {
        // Calling start again while running does nothing.
        if (running) return;
        try {
            socket = openSocket();
            socket.setBroadcast(true);
            // Set before the send worker starts so its first packets are accepted.
            running = true;
            receiveTask = new UdpReceiveLoop(bufferSize);
            Thread receiveWorker = new Thread(
                receiveTask, "UdpNetReceive"
            );
            receiveWorker.start();
            sendQueue.start3();
            receiver  = receiveWorker;
        } catch (IOException e) {
            running = false;
            e.printStackTrace();
            throw sneakyThrow(new NetException(e.getMessage(), e));
        }
    }

    @Override
    public final
    void onDone()
    {

    }

    public final
    class UdpReceiveLoop implements Runnable
    {
        /**
         * One packet and buffer are reused for every receive.
         */
        public final DatagramPacket packet;
        public final byte[] buffer;
        public int errorCount = 0;
        public boolean stopRequested;
        public
        UdpReceiveLoop(int bufferSize) {
            buffer = new byte[bufferSize];
            packet = new DatagramPacket(buffer, bufferSize);
        }

        @Override
        public final
        void run()
        {
            final DatagramPacket packet = this.packet;

            while (!socket.isClosed() && !stopRequested) {
                try {
                    socket.receive(packet);
                    // Read on each packet so a newly set listener takes effect.
                    PacketListener listener = UdpTransport.this.listener;
                    // The data is the shared buffer, overwritten by the next receive, so the
                    // listener must copy what it keeps.
                    listener.onReceive(
                        packet.getData(),
                        packet.getLength(),
                        packet.getAddress(),
                        packet.getPort()
                    );
                    // receive() shrinks the packet length to the last datagram's size; without
                    // this reset a short datagram would truncate every later one.
                    packet.setLength(buffer.length);
                } catch (IOException e1) {
                    // EBADF means the socket's descriptor is gone, so the transport is marked
                    // stopped and the listener told.
                    if (e1.getMessage().contains("EBADF")) {
                        running = false;
                        UdpTransport.this.listener.onClosed();
                    }
                    // errorCount is never reset, so the 16th I/O error over the loop's life stops
                    // the transport.
                    if (++errorCount>15) {
                        stop();
                        return;
                    }
                } catch (UnsupportedOperationException e1) {
                }
            }
        }
    }

    /**
     * Always returns true: a datagram that fails to send is dropped without retry.
     */
    @Override
    public final
    boolean onItem(Object dgram)
    {
        try {
            socket.send((DatagramPacket) dgram);
            return true;
        } catch (IOException | UnsupportedOperationException e1) {
            return true;
        }
    }

    public
    DatagramSocket openSocket() throws IOException
    {
        // A negative defaultPort binds port 0, so the system picks a free port; for example -1
        // gives 0.
        int port = defaultPort < 0 ? 0 : defaultPort;
        DatagramSocket socket;
        if (multicast) {
            MulticastSocket multicastSocket = null;
            final NetworkInterface networkInterface;
            // Binding to a specific address is skipped if the interface has any IPv6 address.
            if ((networkInterface = this.networkInterface) != null) {
                // bind to the interface's first address only when it has no IPv6 address
                loop: {
                    Enumeration<InetAddress> inetAddressEnumeration = networkInterface
                        .getInetAddresses();
                    while (inetAddressEnumeration.hasMoreElements()) {
                        InetAddress inetAddress =
                            inetAddressEnumeration.nextElement();
                        if (inetAddress instanceof Inet6Address) {
                            break loop;
                        }
                    }
                    Enumeration<InetAddress> addresses;
                    // Binds to the first address the interface lists.
                    if (
                        (addresses =
                            networkInterface.getInetAddresses())
                            .hasMoreElements()
                    ) {
                        InetAddress address =
                            addresses.nextElement();
                        multicastSocket = new MulticastSocket(
                            new InetSocketAddress(address, port)
                        );
                    }
                }
            }
            // Otherwise bind to all local addresses on the port.
            if (multicastSocket ==null) {
                multicastSocket = new MulticastSocket(port);
            }
            try {
                NoOpSocketConfigurer.DEFAULT.applyDatagram(multicastSocket);
                multicastSocket.setReuseAddress(true);
                // 255 is the highest TTL, letting multicast packets cross the most router hops.
                multicastSocket.setTimeToLive(255);
                if (networkInterface!=null) {
                    // setNetworkInterface() is skipped on iOS
                    final String osName = System.getProperty("os.name")
                        .toLowerCase();
                    if (!osName.startsWith("ios")) {
                        multicastSocket.setNetworkInterface(networkInterface);
                    }
                    // Joins the group given by connect on the chosen interface.
                    multicastSocket.joinGroup(this.remoteAddress, networkInterface);
                } else {
                    multicastSocket.joinGroup(this.remoteAddress.getAddress());
                }
            } catch (IOException | RuntimeException e) {
                // Closing before rethrowing keeps a failed setup from leaking the socket.
                multicastSocket.close();
                throw e;
            }
            socket = multicastSocket;
        } else {
            // Created unbound so address reuse can be set before the bind, where it has effect.
            DatagramSocket unicastSocket = new DatagramSocket(null);
            try {
                unicastSocket.setReuseAddress(true);
                unicastSocket.bind(new InetSocketAddress(port));
                NoOpSocketConfigurer.DEFAULT.applyDatagram(unicastSocket);
            } catch (IOException | RuntimeException e) {
                unicastSocket.close();
                throw e;
            }
            socket = unicastSocket;
        }
        return socket;
    }

    // throws the exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
    RuntimeException sneakyThrow(Throwable t)
        throws T
    {
        throw (T) t;
    }
}
