/*
 * Runs the start-up exchange with a box. process sends two framed port announcements over the
 * serial port, and the replies that reach handleMessage and handlePacket drive advanceState
 * through numbered steps. The inherited state and ticks fields hold the current step and how many
 * more events must arrive before the next step runs. The steps begin the transport, request each
 * packet of the context's status list one at a time, subscribe to the context's message types, and
 * then start the device handshake and make the device the parser's listener. pendingPackets is
 * filled when the requests start and shrinks by one entry per version reply, so its head is the
 * request whose reply is awaited.
 */
package blob.gld;

import blob.bytes.ReadWriteBuffer.BigEndian;
import blob.ahnet2.BoxIdentifier;
import blob.drbox.DrBoxStub;
import blob.drbox.DrBoxDevice;
import blob.device.DrBoxHandler;
import blob.shared.MessageBlock;
import blob.packet4.Packet;

import java.util.ArrayList;
import java.util.List;

public final class HandshakeSequence extends DrBoxHandler {

    /**
     * Holds the status requests still waiting for a version reply. It is replaced by the context's
     * list in state 1 and loses one entry per type 2 reply in handlePacket.
     */
    public List<Packet> pendingPackets;

    {
        this.pendingPackets = new ArrayList<Packet>();
    }

    @Override
    public final void process() {
        // Resetting here restarts any exchange already in progress at step 0, with one event
        // needed before it moves on.
        state = 0;
        ticks = 1;
        // Payload layout: command byte 1, then 3, then the local UDP port big-endian in bytes 2
        // and 3. For example, port 5000 is written as 0x13, 0x88.
        byte[] payload1 = new byte[4];
        payload1[0] = 1;
        payload1[1] = 3;
        BigEndian.writeShortAt(payload1, 2, this.device.udpSocket.getLocalPort());
        DrBoxDevice device1 = this.device;
        // Frame layout: 0xE0, 16-bit payload length, payload, 0xE7
        byte[] frame1 = new byte[8];
        int offset1 = 0 + 1;
        // The values -32 and -25 are the signed byte forms of 0xE0 and 0xE7. The length field
        // holds 4, the payload size, so the frame is 1 + 2 + 4 + 1 = 8 bytes.
        frame1[0] = -32;
        BigEndian.writeShortAt(frame1, offset1, 4);
        offset1 += 2;
        System.arraycopy(payload1, 0, frame1, offset1, 4);
        frame1[offset1 + 4] = -25;
        device1.serialPort.send(frame1);
        // This is the same frame with command 4 instead of 1, and both carry the local UDP
        // port.
        byte[] payload2 = new byte[4];
        payload2[0] = 4;
        payload2[1] = 3;
        BigEndian.writeShortAt(payload2, 2, this.device.udpSocket.getLocalPort());
        DrBoxDevice device2 = this.device;
        byte[] frame2 = new byte[8];
        int offset2 = 1 + 0;
        frame2[0] = -32;
        BigEndian.writeShortAt(frame2, offset2, 4);
        offset2 += 2;
        System.arraycopy(payload2, 0, frame2, offset2, 4);
        frame2[offset2 + 4] = -25;
        device2.serialPort.send(frame2);
    }

    public final void advanceState() {
        // Each call uses up one tick, and a step runs only once ticks is zero or below. Each step
        // then sets ticks to the number of events it needs before the next step.
        int nextTicks = 1;
        ticks = ticks - 1;
        if (ticks > 0) {
            return;
        }

        DrBoxDevice device = this.device;
        BoxIdentifier context = device.context;
        int currentState = state;

        if (currentState == 0) {
            this.transport.begin(context);
            ticks = 1;
            state = 1;
            return;
        }

        // If getCurrent is negative, no step runs and state stays at 1. Ticks is left at zero or
        // below, so the next event repeats this check.
        if (currentState == 1) {
            int index = context.getCurrent();
            if (index >= 0) {
                List<Packet> statusList = context.createStatusList();
                this.pendingPackets = statusList;
                Packet first = statusList.get(0);
                this.transport.transmit(first, context);
                ticks = 1;
                state = 2;
                return;
            }
        } else {
            // The head is sent but not removed. It leaves the list only when its version reply
            // arrives in handlePacket, which calls back here to send the next request.
            if (currentState == 2) {
                boolean empty = this.pendingPackets.isEmpty();
                if (!empty) {
                    List<Packet> pending = this.pendingPackets;
                    Packet next = pending.get(0);
                    this.transport.transmit(next, context);
                    return;
                }

                // A second subscription for a positive default type means two acknowledgements are
                // awaited, so ticks becomes 2. If subscribing throws, the trace is printed and the
                // step still moves to state 3 with whatever ticks value was set before the throw.
                try {
                    this.transport.subscribe(context, context.getMessageType(), false, true);
                    int defaultType = context.getDefaultType();
                    if (defaultType > 0) {
                        this.transport.subscribe(context, defaultType, false, true);
                        nextTicks = 2;
                    }
                } catch (DrBoxStub exception) {
                    exception.printStackTrace();
                }

                ticks = nextTicks;
                state = 3;
                return;
            }

            if (currentState == 3) {
                // The last step hands control to the device: its own handshake starts, and parsed
                // input now goes to the device instead of to this sequence.
                device.handshake.start();
                device.parser.listener = device;
            }
        }

    }

    @Override
    public final void handleMessage(MessageBlock message) {
        // A payload that is not a byte array makes this cast throw ClassCastException.
        byte[] bytes = (byte[]) message.payload;
        // Only a 4-byte message starting 2,3 is a port acknowledgement. Anything else goes to
        // the device.
        if (bytes.length != 4 || bytes[0] != 2 || bytes[1] != 3) {
            this.device.onFrame(message);
            return;
        }

        // Bytes 2 and 3 hold an unsigned big-endian port that the UDP socket switches to; for
        // example, 0x13, 0x88 gives 5000. The heartbeat is stamped before the state machine
        // advances.
        int sequence = BigEndian.readUnsignedShortAt(bytes, 2);
        this.device.udpSocket.setPort(sequence);
        this.device.heartbeat.markTime();
        this.advanceState();
    }

    @Override
    public final void handlePacket(Packet packet) {
        int packetType;
        // Only packets with width 100 and a non-zero height go through version or box-config
        // parsing; all others are forwarded to the device. Forwarded packets of type 8 or 3 never
        // advance the sequence, and any other forwarded type counts as one event.
        if (packet.height == 0 || packet.width != 100) {
            this.device.onPacket(packet);
            packetType = packet.type;

            if (packetType == 8) {
                return;
            } else if (packetType != 3) {
                this.advanceState();
            }
        } else {
            packetType = packet.type;
            // A type 2 packet is the reply to the head of pendingPackets, and removing the head
            // pairs that request with this reply for parseVersion. If the list is empty, remove(0)
            // throws IndexOutOfBoundsException.
            if (packetType == 2) {
                List<Packet> pending = this.pendingPackets;
                Packet request = pending.remove(0);
                BoxIdentifier context = this.device.context;
                context.parseVersion(request, packet);
                this.advanceState();
            } else {
                // A packet that parseBoxConfig accepts always counts as one event. A packet it
                // rejects is forwarded and then treated like any other forwarded packet.
                boolean handled = this.device.context.parseBoxConfig(packet);
                if (!handled) {
                    this.device.onPacket(packet);
                    packetType = packet.type;

                    if (packetType == 8) {
                        return;
                    } else if (packetType == 3) {
                        return;
                    } else {
                        this.advanceState();
                    }
                } else {
                    this.advanceState();
                }
            }
        }

    }
}
