/*
 * A throttled flusher whose buffer is the heartbeat request frame that DrBoxDevice sends over UDP.
 */
package blob.drbox;

import blob.net3.NetTransport;
import blob.pincode.ByteStream;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class InitCommand extends ThrottledFlusher
{
public InitCommand ( NetTransport transport, Tickable clock, int idleTimeout, int interval )
{
super ( transport, clock, idleTimeout, interval );
}

@Override
public final byte[] newBuffer()
{
// With one payload byte the frame is 5 bytes: 0xE0, a two-byte length of 1, the byte 3, then 0xE7.
final byte[] payload = { 3};

// framed as 0xE0, length, payload, 0xE7
ByteStream stream = new ByteStream ( payload.length + 4 );
stream.writeByte ( ( byte ) 0xE0 );
stream.writeShort ( payload.length );
stream.writeCount ( payload, payload.length);
stream.writeByte ( ( byte ) 0xE7 );
return stream.data;
	}
}
