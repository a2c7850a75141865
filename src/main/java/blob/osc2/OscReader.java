/*
 * Splits a byte stream into OSC messages. onData hands input to transfer and acts once remaining
 * reaches zero. In state 0 it reads a 4-byte big-endian length; in state 1 it decodes the body
 * through the codec's OscBuffer and passes the result to owner.handle.
 */
package blob.osc2;

import blob.buffer2.ByteWindow;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.sections.OscMessageCodec;
import blob.netping.PingClient;
import blob.value.TypedValue;

public final class OscReader
extends ByteWindow<Int24Buffer>
{
	
	public PingClient owner;
	public int state;
	public final OscMessageCodec typeStack;
	public final TypedValue packetBuffer;
	
	public OscReader()
	{
		super(new Int24Buffer(512));
		state = 0;
		typeStack = new OscMessageCodec(1);
		packetBuffer = new TypedValue();
		buffer.reset();
		// Starts out waiting for a 4-byte length prefix.
		remaining = 4;
		state = 0;
	}
	
	// Reads a 4-byte length prefix, then a message body of that length
	public final void onData(byte[] buffer, int pos, int end)
	{
		pos = transfer(buffer, pos, end);
		if(remaining == 0)
		{
			Int24Buffer data = this.buffer;
			if(state == 0)
			{	 
				int length = ReadWriteBuffer.BIG_ENDIAN.readInt(data);
				data.reset();
				// Lengths beyond the 512-byte backing array are rejected. State resets to await a
				// new prefix before the throw, so the rest of this chunk goes unread.
				if(length < 0 || length > data.data.length)
				{
					remaining = 4;
					state = 0;
					throw new IllegalStateException("Invalid message length: " + length);
				}
				remaining = length;
				state = 1;
				// Recurses on leftover input, so one call can handle several messages, each adding
				// a stack frame.
				onData(buffer, pos, end);
			}
			else
			{
				// Points the codec's OscBuffer at this array so the body decodes in place.
				OscBuffer stack = (OscBuffer) typeStack.target;
				stack.wrap(data.data);
				stack.readPos = data.readPos;
				stack.writePos = data.writePos;
				// One TypedValue is reused, so the next message overwrites it. owner must be set
				// before the first body completes.
				TypedValue inst = packetBuffer;
				OscMessageCodec.decodeMessage(stack, inst);
				data.readPos = stack.readPos;
				owner.handle(inst);
				data.reset();
				remaining = 4;
				state = 0;
				onData(buffer, pos, end);
			}
		}
	}
	
}
