/*
 * Splits a byte stream into messages: it collects a 5-byte header, then the body that header
 * announces, and passes each decoded message to the listener. After each message it compacts away
 * the consumed bytes and calls itself on the rest of the input, so one call can deliver several
 * messages. Listener errors are caught and reported only for messages with a body.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.buffer2.ByteWindow;
import blob.crash2.CrashHandler;
import blob.network6.ResultHandler;

/**
 * Splits incoming bytes into messages: a type byte and a 4-byte body length, then the body.
 */
public final class StreamDecoder extends ByteWindow<Int24Buffer> {
	public StreamDecoder(Int24Buffer buffer) {
		super( buffer );
		remaining = 5;
	}

	/**
	 * Every message built here has this one envelope as its header, so its type and length change
	 * once the next header is parsed.
	 */
	public final Envelope envelope = new Envelope();
	// 0: waiting for a header, 1: waiting for a body
	public int state = 0;
	public ResultHandler listener;

	public final void feed(byte[] bytes, int position, int limit) {
		final int i = transfer( bytes, position, limit );
		if (remaining == 0) {
			final int s = state;
			final Envelope env = envelope;
			final ReadWriteBuffer buffer = this.buffer;
			if (s == 0) {
				Int24Buffer buf = (Int24Buffer) buffer;
				env.type = buffer.readByte();
				final int sz = env.length = BigEndian.readInt( buf );
				if (sz > 0) {
					remaining = sz;
					state = 1;
					feed( bytes, i, limit );
				}
				else {
					final Message message = env.create();
					listener.handle( message );
					buf.compact( 5 ); // No body
					remaining = 5;
					feed( bytes, i, limit );
				}
			}
			else if (s == 1) {
				final Message message = env.create();
				Int24Buffer buf = (Int24Buffer) buffer;
				message.readBody( buf );
				try {
					listener.handle( message );
				} catch (Exception e) {
					e.printStackTrace();
					CrashHandler.reportCaught( e );
				}
				final Envelope header = message.header;
				state = 0;
				remaining = 5;
				buf.compact( header.length + 5 );
				feed( bytes, i, limit );
			}
		}
	}
}
