/*
 * Connects to a console through a relay client for the handshake and through a UDP client for the
 * session. Received UDP messages are mapped through modelIndex and passed to onLost as endpoints.
 * openSocket runs the handshake, sends a request carrying the relay socket's local port, then
 * turns the reply's fields into a model index and a dotted firmware string before reporting an
 * endpoint with a fresh SqProcessor. Starting a session connects the UDP client to the interface
 * address; the shutdown paths differ only in whether the relay client is also reset.
 */
package blob.console3;

import blob.net3.NetStoppedException;
import java.net.SocketException;
import blob.net3.NetException;
import blob.network6.AddressHolder;
import blob.network4.ConnectionGroup;
import blob.receiver.ReceivedMessage;
import blob.net.Endpoint;
import blob.messages4.ExtendedValueMessage;
import blob.messages4.ParamMessage;
import blob.network2.NetworkMixerClient;
import blob.relay.RelayClient;
import blob.udp.MessageListener;
import blob.udp.UdpClientBase;
import blob.devson.DevsonObject;

import java.net.InetAddress;

public class SqConnector extends NetworkMixerClient implements MessageListener {
    public final UdpClientBase udpClient;
    public final RelayClient shell;

    public SqConnector(DevsonObject settings, UdpClientBase udpClient, RelayClient shell) {
        super(settings);
        this.udpClient = udpClient;
        this.shell = shell;
        // Registers this connector with the UDP client, so the client's callbacks arrive in
        // onMessage.
        udpClient.connectionHandler = this;
        // Compact mode is on only when the sqConType setting reads as 0.
        shell.compactMode = settings.getInt(0, "sqConType") == 0;
    }

    public ConsoleConnection<?, ?> createProcessor() {
        SqProcessor shell = new SqProcessor(this.shell);
        return shell;
    }

    @Override
    public final void onMessage(ReceivedMessage message) {
        Object model = message.text;
        // An unrecognised model string gives index -1 and is still reported; the message text is
        // cast to String, so other text types throw ClassCastException.
        int index = this.modelIndex((String) model);
        onLost(new Endpoint(index, (String) model, "", new AddressHolder(message.sender), null));
    }

    @Override
    public int modelIndex(String model) {
        switch (model) {
            case "SQ-5":
                return 0;
            case "SQ-6":
                return 1;
            case "SQ-7":
                return 2;
            case "SQ-Rack":
                return 3;
        }

        return -1;
    }

    @Override
    public final void openSocket(AddressHolder addr) throws NetException, NetStoppedException {
        // Order matters: the listener is set before connecting, request 6 is sent and the
        // handshake awaited before request 17 announces this client's local UDP port.
        RelayClient client = shell;
        client.listener = this;
        ConnectionGroup group = client.handshake;
        // The handshake group's state is set to 1 before connect is called.
        group.state = 1;
        group.connect(addr.address);
        client.sendRequest(client.codec.findByAddress(6));
        group.awaitHandshake();
        int requestId = client.socket.getLocalPort();
        ExtendedValueMessage fr = (ExtendedValueMessage) client.codec.findByAddress(17);
        fr.value = requestId;
        client.sendRequest(fr);
        // lastRequest holds the relay client's reply; when it is null, failure is reported and no
        // endpoint is created.
        ParamMessage response = client.lastRequest;
        if (response == null) {
            this.onFailure("Could not get firmware version");
            return;
        }

        ConsoleConnection<?, ?> handlerCls = createProcessor();
        int model;
        // Maps the reply's first field to a model index: 2, 5 and 8 give 1; 3, 4 and 9 give 2; 7
        // and 10 give 3; any other value gives 0, the same 0 to 3 range that modelIndex returns.
        switch (response.first) {
            case 2:
            case 8:
            case 5:
                model = 1;
                break;
            case 4:
            case 3:
            case 9:
                model = 2;
                break;
            case 7:
            case 10:
                model = 3;
                break;
            default:
                model = 0;
        }

        // Each field is cast to int before concatenation, so second 1, third 8 and fourth 3 give
        // "1.8.3" as numbers rather than characters.
        String firmware = (int) response.second + "." + (int) response.third + "." + (int) response.fourth;
        this.onDiscovered(new Endpoint(model, "", firmware, addr, handlerCls));
    }

    @Override
    public final void startSession() throws NetException, SocketException {
        UdpClientBase udpClient = this.udpClient;
        udpClient.connect(getInterfaceAddress());
    }

    @Override
    public final void initModels() {
        this.udpClient.shutdown();
    }

    /**
     * initModels, stopSession and closeSession all shut down the UDP client; only stopSession also
     * resets the relay client.
     */
    @Override
    public final void stopSession() {
        this.udpClient.shutdown();
        shell.reset();
    }

    @Override
    public final void closeSession() {
        udpClient.shutdown();
    }
}
