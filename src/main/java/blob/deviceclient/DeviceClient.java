/*
 * Talks to a device over a ported network transport. Incoming bytes go from onReceive into an
 * EventReader wrapping a PacketParser, which builds records and passes each one back to handle.
 * handle completes the handshake on the device identity record and forwards every other record to
 * the replaceable fallbackHandler. send encodes a record and writes its bytes to the same
 * transport.
 */
package blob.deviceclient;

import blob.network4.Endpoint;
import blob.frame.RawRecord;
import blob.frame.Record;
import blob.network6.ResultHandler;
import blob.midi4.EventReader;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import blob.console5.ControlHelpers;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public final class DeviceClient extends Endpoint<DeviceClient>
        implements ResultHandler {

    public final PortedTransport socket;
    public final EventReader parser;
    /**
     * Set from the identity record's data bytes at offsets 1 to 8, read as ASCII and trimmed.
     */
    public String deviceName;
    public byte deviceIndex;
    public ResultHandler<Record> fallbackHandler;

    public DeviceClient() {
        this.fallbackHandler = new DiscardHandler();
        PacketParser parser1 = new PacketParser(this);
        this.parser = new EventReader(parser1);
        this.socket = ControlHelpers.createIndexSource(50176);
        this.handshake.ios = new NetTransport[]{socket};
        // The listener is registered last, after parser is assigned, so a packet that arrives at
        // once finds the reader ready.
        socket.setListener(this);
    }

    @Override
    public final void onReceive(byte[] buffer, int length, InetAddress address, int port) {
        parser.input.wrap(buffer);
        parser.readEvents(length);
    }

    public final void send(Record record) {
        byte[] bytes = record.encode().data;
        socket.send(bytes);
    }

    @Override
    public final void stop() {
        handshake.cancel();
    }

    @Override
    public final int getQueueSize() {
        return socket.getQueueSize();
    }

    @Override
    public final void handle(Object item) {
        Record record = (Record) item;
        // A 10-byte record of code 49 carries the device name and index and completes the handshake.
        if (record instanceof RawRecord) {
            RawRecord raw = (RawRecord) record;
            // Code 49 is 0x31, which PacketParser turns into a RawRecord; byte 0 of the data is
            // skipped, and byte 9 is kept as a signed byte.
            if (raw.typeCode == 49 && raw.data.length == 10) {
                this.deviceName = new String(raw.data, 1, 8, StandardCharsets.US_ASCII).trim();
                this.deviceIndex = raw.data[9];
                handshake.complete();
                return;
            }
        }
        fallbackHandler.handle(record);
    }
}
