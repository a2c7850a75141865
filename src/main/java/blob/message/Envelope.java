/*
 * Holds a message's type code and body length, and builds a new message for the type code that
 * uses this same envelope as its header. Types 4, 5, 6, 7, 13 and 15 all get the empty-body
 * message. Any code not listed gets an anonymous message that writes and reads nothing and reports
 * a length of 0.
 */
package blob.message;

import blob.bytes.Int24Buffer;

public final class Envelope {
	public int type;
	/**
	 * Body length in bytes
	 */
	public int length;

	/**
	 * Creates an empty message for this type.
	 */
	public final Message create() {
		switch (type) {
			case 1: {
				// Empty strings let bodyLength and writeBody work before any read.
				final ProfileMessage r = new ProfileMessage( this );
				r.deviceName = "";
				r.description = "";
				r.header.type = 1;
				return r;
			}
			case 2: {
				return new KeyValueMessage( this );
			}
			case 3: {
				return new EntryListMessage( this );
			}
			case 4:
			case 5:
			case 6:
			case 7:
			case 13:
			case 15: {
				return new NoOpMessage( this );
			}
			case 8: {
				return new ParamMessage( this );
			}
			case 9: {
				return new IntArrayMessage( this );
			}
			case 10: {
				final ReferenceMessage r = new ReferenceMessage( this );
				r.header.type = 10;
				return r;
			}
			case 11: {
				final TrailerMessage r = new TrailerMessage( this );
				r.header.type = 11;
				return r;
			}
			case 12: {
				return new CompressedMessage( this );
			}
			case 14: {
				final StringMessage r = new StringMessage( this );
				r.text = "";
				r.header.type = 14;
				return r;
			}
			default: {
				break;
			}
		}
		return new Message( this ) {
			@Override final public void writeBody(Int24Buffer p1) {
			}

			@Override final public int bodyLength() {
				return 0;
			}

			@Override final public void readBody(Int24Buffer p1) {
			}
		};
	}
}
