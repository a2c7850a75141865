/*
 * Finds consoles and opens a connection to a chosen one. The constructor makes itself the UDP
 * listener's connection handler, and onPacket turns each callback into an Endpoint passed to
 * onLost. openSocket runs the device handshake and reads the version string that the handshake
 * filled in. It then picks a model name from that string's prefix and reports an Endpoint carrying
 * a new session to onDiscovered. Subclasses decide which model names are supported and build the
 * session.
 */
package blob.ahnet2;

import blob.net3.NetStoppedException;
import blob.network6.AddressHolder;
import blob.connection3.AbstractConnection;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.net.Endpoint;
import blob.net2.PacketCallback;
import blob.net2.TempFileManager;
import blob.net2.UdpListener;
import blob.net3.NetException;
import blob.network2.NetworkMixerClient;
import blob.handlers.ConsoleSettingsFactory;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ConsoleConnection extends NetworkMixerClient implements PacketCallback {

    public final UdpListener udpListener;
    public final DrBoxDevice device;

    public ConsoleConnection(DevsonObject devsonObject, UdpListener udpListener, DrBoxDevice drBoxDevice) {
        super(devsonObject);
        this.udpListener = udpListener;
        this.device = drBoxDevice;
        udpListener.connectionHandler = this;
    }

    @Override
    public final void onPacket(TempFileManager identifierInfo) {
        String string = (String) identifierInfo.storage;
        onLost(new Endpoint(modelIndex(string), string, "", new AddressHolder((InetAddress) identifierInfo.state), null));
    }

    /**
     * The listeners and the handshake state are reset to 0 before connecting, and the controller
     * starts processing before awaitHandshake blocks. A handshake NetException is rethrown with
     * the controller sequence appended in parentheses.
     */
    @Override
    public final void openSocket(AddressHolder addressHolder) throws NetException, NetStoppedException {
        this.device.listener = this;
        DrBoxDevice drBoxDevice = this.device;
        drBoxDevice.parser.listener = drBoxDevice.controller;
        drBoxDevice.handshake.state = 0;
        drBoxDevice.handshake.connect(addressHolder.address);
        this.device.controller.process();

        try {
            this.device.handshake.awaitHandshake();
        } catch (NetException ex) {
            throw new NetException(ConsoleSettingsFactory.appendAndBuild(new StringBuilder().append(ex.getMessage()).append(" ("), this.device.controller.sequence, ")"));
        }
        String versionString = this.device.context.boxConfig.versionString;
        if (versionString == null) {
            onFailure("Could not detect version, firmware too old?");
            return;
        }
        // Two prefixes share one model name, a third gets its own, and a fourth uses the first
        // word of the string and has " 0" appended. Anything else falls back to the default name.
        boolean startsWith = versionString.startsWith("Bridge");
        String deviceName = "Avantis";
        String manufacturer = startsWith || versionString.startsWith(deviceName) ? deviceName : "GLD";

        if (versionString.startsWith("TLD")) manufacturer = "dLive";
        if (versionString.startsWith("iDR")) {
            manufacturer = versionString.split(" ", 2)[0];
            versionString += " 0";
        }
        if (!isSupportedModel(manufacturer)) {
            onFailure("Invalid console model: " + versionString);
            return;
        }
        int modelId = modelIndex(manufacturer);
        // The version is group 1 and group 2 joined by a dot. With no match it stays null and the
        // endpoint is still reported.
        Matcher matcher = Pattern.compile(".+V([0-9.A-Z]+).+?([0-9]+)").matcher(versionString);
        String version = !matcher.find() ? null : matcher.group(1) + "." + matcher.group(2);
        AbstractConnection<?, ?> connection = createSession();
        onDiscovered(new Endpoint(modelId, manufacturer, version, addressHolder, connection));
    }

    @Override
    public final void startSession() {
        // A failure to start the listener is reported through onFailure and is not thrown.
        try {
            this.udpListener.connect(getInterfaceAddress());
        } catch (NetException | SocketException exc) {
            onFailure(exc.getMessage());
        }
    }

    @Override
    public final void initModels() {
        this.udpListener.shutdown();
    }

    /**
     * Unlike initModels and closeSession, this also stops the device.
     */
    @Override
    public final void stopSession() {
        this.udpListener.shutdown();
        this.device.stop();
    }

    @Override
    public final void closeSession() {
        this.udpListener.shutdown();
    }

    public abstract AbstractConnection<?, ?> createSession();

    public abstract boolean isSupportedModel(String str);
}
