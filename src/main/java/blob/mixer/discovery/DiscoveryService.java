/*
 * Finds consoles on the network and turns a found console into a connected Endpoint.
 * DiscoveryReceiver listens on UDP, parses each announcement, matches it against DeviceCatalog and
 * passes an Endpoint to this service as its result handler. connect opens a ConsoleSession to an
 * address, reads the console's global values for model name and version, and reports through
 * onDiscovered or onFailure. startSession is the only call here that connects the listener.
 * initModels, stopSession and closeSession all shut it down, and only stopSession also resets the
 * lookup session.
 */
package blob.mixer.discovery;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.devson.DevsonObject;
import blob.discovery.ProbeFactory;
import blob.ids.Uuid;
import blob.net.Endpoint;
import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.UdpTransport;
import blob.network2.NetworkMixerClient;
import blob.network2.NetworkSession;
import blob.util2.Supplier;

import java.net.BindException;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

public final class DiscoveryService extends NetworkMixerClient implements ResultHandler<Endpoint> {
    public final DiscoveryReceiver discoveryListener;
    public final ConsoleSession deviceLookup;

    public DiscoveryService(DevsonObject globalData) {
        super(globalData);
        DiscoveryReceiver probeListener = new DiscoveryReceiver(new UdpTransport(53000, 47809), new ProbeFactory(1));
        probeListener.transportStarted = true;
        this.discoveryListener = probeListener;
        this.deviceLookup = new ConsoleSession();
        // Registering this service as the handler sends every announcement the receiver accepts
        // back here as an Endpoint.
        discoveryListener.connectionHandler = this;
    }

    @Override
    public final void connect(Endpoint deviceDetails) {
        ConsoleSession deviceLookup = this.deviceLookup;
        AddressHolder consoleAddressHolder = new AddressHolder(deviceDetails.address, deviceDetails.port);

        try {
            deviceLookup.connect(consoleAddressHolder);
        } catch (NetException | NetStoppedException failedToConnectException) {
            // A failed connect reports only the exception message and returns before any console
            // values are read.
            onFailure(failedToConnectException.getMessage());
            return;
        }

        // Retrieve the mixer model from the device
        DevsonObject consoleJSON = deviceLookup.pendingJson.getGlobalValues();
        if (consoleJSON == null) {
            onFailure("Could not get console model");
            return;
        }
        String modelID = consoleJSON.getString("mixer_name", "");
        // An unknown or missing name maps to -1. That is rejected only after the version check, so
        // a console lacking both is reported as a version failure.
        int modelNumber = modelIndex(modelID);
        // Get the version number for the firmware
        String description = deviceDetails.description;
        String version = description == null ? consoleJSON.getString("mixer_version", null) : description;
        if (version == null) {
            onFailure("Could not get firmware version");
            return;
        }
        if (modelNumber == -1) {
            onFailure("Could not map console model: " + modelID);
            return;
        }
        // The reported model number and name come from the console's own values, not from the
        // announcement, and the open session is wrapped for the new Endpoint.
        onDiscovered(new Endpoint(modelNumber, modelID, version, consoleAddressHolder, new ConsoleSyncHandler(deviceLookup)));
    }

    @Override
    public final void openSocket(AddressHolder addressHolder) {
        // For a known address with no announcement: model -1 and null name and description, so
        // connect has to learn everything from the console.
        connect(new Endpoint(-1, null, null, addressHolder, null));
    }

    @Override
    public final int modelIndex(String consoleName) {
        Iterator it = DeviceCatalog.listDevices().iterator();
        while (it.hasNext()) {
            DeviceCatalog.DeviceEntry detail = (DeviceCatalog.DeviceEntry) it.next();
            if (detail.displayName.equals(consoleName)) {
                return detail.modelIndex;
            }
        }
        return -1;
    }

    @Override
    public final void startSession() throws NetException {
        try {
            discoveryListener.connect(getInterfaceAddress());
        } catch (NetException e) {
            // A BindException cause means the local port is already taken. The message gains
            // advice to close other apps, and the original exception is kept as the cause.
            if (e.getCause() instanceof BindException) {
                throw new NetException(e.getMessage() + "\nFully close any Universal Control apps.", e);
            }
            throw e;
        } catch (SocketException e2) {
            throw new NetException(e2);
        }
    }

    @Override
    public final void initModels() {
        discoveryListener.shutdown();
    }

    @Override
    public final void stopSession() {
        discoveryListener.shutdown();
        deviceLookup.reset();
    }

    @Override
    public final void closeSession() {
        discoveryListener.shutdown();
    }

    public static final class DiscoveryReceiver extends NetworkSession<ResultHandler<Endpoint>> {
        public DiscoveryReceiver(MulticastTransport multicastTransport, Supplier supplier) {
            super(multicastTransport, supplier);
        }

        @Override
        public final void onReceive(byte[] data, int length, InetAddress address, int port) {
            if (length < 4) {
                return;
            }
            // Packets start with the bytes 'U' 'C'
            if (data[0] == 85 && data[1] == 67) {
                LittleEndianBuffer buf = new LittleEndianBuffer(data);
                buf.skipRead(4);
                int managementPort = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buf);
                if ("DA".equals(buf.readFixedString(2, StandardCharsets.US_ASCII))) {
                    ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buf);
                    ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buf);
                    buf.skipRead(4);
                    Uuid banUuid = null;
                    byte[] value = buf.readBytes(16);
                    // Anything other than 16 bytes leaves banUuid null, so the packet is dropped.
                    if (value.length == 16) {
                        // The first three fields are little-endian, the rest big-endian
                        ReadWriteBuffer b = new ReadWriteBuffer(value);
                        int int32LE = ReadWriteBuffer.LittleEndian.readIntLE(b);
                        int int16LE = ReadWriteBuffer.LittleEndian.readShortLE(b);
                        int int16LE2 = ReadWriteBuffer.LittleEndian.readShortLE(b);
                        int int16BE = ReadWriteBuffer.BigEndian.readShort(b) & 65535;
                        // The last six bytes form one 48-bit value: the unsigned big-endian int
                        // shifted left 16, with the next unsigned short ORed in. For example,
                        // 0x00000001 and 0x0002 give 0x10002.
                        final long high = (ReadWriteBuffer.BigEndian.readInt(b) & 4294967295L) << 16;
                        final long bVar = high | ReadWriteBuffer.BigEndian.readShort(b) & 65535;
                        banUuid = new Uuid(int32LE, int16LE, int16LE2, int16BE, bVar);
                    }
                    if (banUuid != null) {
                        ArrayList<String> details = new ArrayList<>();
                        int start = buf.readPos;
                        int end = start;
                        // Splits the rest of the packet at each zero byte, using the platform
                        // default charset. Text after the last zero is never added, so an
                        // unterminated final field is lost.
                        while (end < length) {
                            if (data[end] == 0) {
                                details.add(new String(data, start, end - start));
                                start = end + 1;
                            }
                            end++;
                        }
                        // Field 0 is the name, 2 the description and 3 the token; field 1 is never
                        // read. Fewer than four fields drops the packet.
                        if (details.size() >= 4) {
                            String foundName = null;
                            String deviceName = details.get(0);
                            String description = details.get(2);
                            String token = details.get(3);
                            int foundModelId = -1;
                            Iterator it = DeviceCatalog.listDevices().iterator();
                            while (it.hasNext()) {
                                DeviceCatalog.DeviceEntry detail = (DeviceCatalog.DeviceEntry) it.next();
                                // An identifier match is final and ends the scan. A name match is
                                // only remembered while scanning continues, so a later identifier
                                // match replaces it, and among several name matches the last one
                                // counts.
                                if (banUuid.equals(detail.uuid)) {
                                    foundName = detail.displayName;
                                    foundModelId = detail.modelIndex;
                                    break;
                                }
                                if (deviceName.equals(detail.displayName)) {
                                    foundName = detail.displayName;
                                    foundModelId = detail.modelIndex;
                                }
                            }
                            if (foundName != null) {
                                Endpoint endpointInfo = new Endpoint(foundModelId, foundName);
                                endpointInfo.address = address;
                                // The port announced inside the packet is used, not the UDP source
                                // port of the datagram.
                                endpointInfo.port = managementPort;
                                endpointInfo.token = token;
                                endpointInfo.description = description;
                                ((ResultHandler) connectionHandler).handle(endpointInfo);
                            }
                        }
                    }
                }
            }
        }
    }
}
