/*
 * A message with an empty body: nothing is written or read and its length is 0.
 */
package blob.message;

import blob.bytes.Int24Buffer;

/**
 * No body
 */
public final class NoOpMessage extends Message {
	public NoOpMessage(Envelope header) {
		super( header );
	}

	@Override final public void writeBody(Int24Buffer buffer) {
	}

	@Override final public int bodyLength() {
		return 0;
	}

	@Override final public void readBody(Int24Buffer buffer) { }
}
