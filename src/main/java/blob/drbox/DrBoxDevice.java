/*
 * Links a DR box over a serial port and a UDP socket and routes what arrives. Serial bytes reach
 * onReceive and the shared parser. UDP bytes go through ByteListener's own decoder to
 * MessageRouter. Frames holding a single 3 byte count as heartbeat replies and refresh the
 * heartbeat timer, while onPacket sorts packets by service. Outgoing packets leave only by the
 * serial port, encoded with the parser's codec.
 */
package blob.drbox;

import blob.gld.ConsoleListeners;
import blob.gld.ConsoleMessageHandler;
import blob.console5.ControlHelpers;
import blob.network4.Endpoint;
import blob.shared.MessageBlock;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import blob.net3.UdpTransport;
import blob.ahnet2.BoxIdentifier;
import blob.ahnet2.NodeRegistry;
import blob.packet.PacketDecoder;
import blob.packet.PacketListener;
import blob.proto.ProtoTransport;
import blob.packet4.Packet;

import java.net.InetAddress;

public final class DrBoxDevice extends Endpoint<DrBoxDevice> implements PacketListener
{
public final BoxIdentifier context;

public final UdpTransport udpSocket;

public final PortedTransport serialPort;

public final InitCommand heartbeat;

public final ProtoTransport transport;

public final PacketDecoder parser;

public ConsoleMessageHandler forwardTarget;

public ConsoleListeners handler;

public final DeviceModule controller;

public static final class ByteListener implements blob.net3.PacketListener
{
public final PacketDecoder decoder;

public ByteListener ( PacketDecoder parser, MessageRouter listener )
{
decoder = parser;
parser.listener = listener;
}

@Override
public final void onReceive ( byte[] buffer, int offset, InetAddress address, int port )
{
// A short or malformed datagram makes feed throw; the exception is swallowed so one bad packet
// does not escape into the UDP transport's receive path.
try { decoder.feed ( buffer, offset ); } catch ( IndexOutOfBoundsException ignored ) { }
	}

@Override
public final void onClosed() { }
}

public final static class MessageRouter implements PacketListener
{
public final DrBoxDevice device;

public MessageRouter ( DrBoxDevice manager )
{
device = manager;
}

@Override
public final void onFrame ( MessageBlock block )
{
byte[] data = (byte[]) block.payload;

// a single 0x03 byte is the heartbeat reply
if ( data.length == 1 && data[ 0 ] == 3 )
	{
device.heartbeat.markTime();
return;
	}
// Every other frame is passed on to the device parser's listener.
device.parser.listener.onFrame ( block );
}

@Override
public final void onPacket ( Packet packet )
{
device.handler.onPacket ( packet );
}
}

public DrBoxDevice ( BoxIdentifier context, DeviceModule controller )
{
// transport must exist before attach below, which copies host.transport into the controller;
// attached earlier, the controller would hold null.
this.transport = new ProtoTransport();
this.parser = new PacketDecoder();
this.context = context;
this.controller = controller;

controller.attach ( this );

serialPort = ControlHelpers.createIndexSource ( 0xC879 );

udpSocket = new UdpTransport ( 1500, -1 );
udpSocket.bufferSize = 0x640;
udpSocket.listener = new ByteListener( new PacketDecoder(), new MessageRouter ( this ) );

// 10000 and 1000 go to InitCommand as idleTimeout and interval.
heartbeat = new InitCommand( udpSocket, this, 10000, 1000 );

transport.serviceListener = this;

serialPort.setListener ( this );
// The handshake connects both links, UDP first.
handshake.ios = new NetTransport[] { udpSocket, serialPort };

( transport.nodes ).nodesByName.put ( "DR Box Identification", context );
}

@Override
public final void onReceive (byte[] buffer, int offset, InetAddress address, int port ) { parser.feed ( buffer, offset ); }

public final void sendPacket ( Packet packet )
{
if ( packet == null ) return;
// The codec is set first so the packet encodes with the same codec that the inbound parser decodes
// with.
packet.codec = parser.codec;
byte[] data = packet.encode().data;
// Sent only by the serial port, never the UDP socket.
serialPort.send ( data );
}

@Override
public final void stop()
{
handshake.flush();
heartbeat.stop();
}

@Override
public final int getQueueSize() { return serialPort.getQueueSize(); }

@Override
public final void onFrame ( MessageBlock block )
{
byte[] data = (byte[]) block.payload;

// Same heartbeat check as MessageRouter, for frames parsed from serial data.
if ( data.length == 1 && data[ 0 ] == 3 )
	{
heartbeat.markTime();
return;
	}
if ( data.length == 3 && data[ 0 ] == 66 && data[ 1 ] == 89 )
	{
byte subCommand = data[ 2 ];
	}
}

@Override
public final void onPacket (Packet packet )
{
// A nonzero service (height) goes to forwardTarget when one is set, and is dropped otherwise. Service 0
// reaches transport only for command (type) 2 with at least two payload bytes.
if ( packet.height != 0 )
	{
ConsoleMessageHandler target = forwardTarget;
if ( target != null )
		{
target.onPacket ( packet );
return;
		}
	}
else if ( packet.type == 2 && packet.payload.length >= 2 )
	{
transport.onPacket ( packet );
return;
	}
}
}
