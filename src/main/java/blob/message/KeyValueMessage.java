/*
 * Encodes an ASCII key ended by a zero byte, then a value tagged by a type byte: 0 and 1 are the
 * booleans, 2 a short, 3 an int, 4 a long, 5 a float, 6 UTF-8 text, 7 raw bytes, 8 no data. The
 * nested Value type does this tagging for the entry list message too. For text, encodedLength must
 * run before write, since it makes the bytes that write emits and then drops.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import blob.channel11.EqDefaults;
import blob.handlers.DataFactory;
import java.nio.charset.StandardCharsets;

/**
 * Null-terminated ASCII key, then a typed value.
 * An empty key ends reading before the value.
 */
public final class KeyValueMessage
		extends Message {
	public final Value value = new Value();
	public String key; // read up to 200 characters
	public KeyValueMessage(Envelope header) {
		super( header );
		header.type = 2;
	}

	/**
	 * Value with a leading type byte.
	 */
	public static final class Value {
		public Value(String data) {
			this.data = data;
		}
		public Value() {
		}

		public Object data;

		public final void write(Int24Buffer buffer) {
			final Object data = this.data;
			if (data instanceof Boolean) {
				// For booleans the type byte is the value itself, so the whole value is one byte.
				buffer.writeByte( (byte) ( ( (Boolean) data ).booleanValue() ? 1 : 0 ) );
			} else if (data instanceof Float) {
				buffer.writeByte( (byte) 5 );
				BigEndian.writeInt( buffer, Float.floatToIntBits( (float) this.data ) );
			} else if (data instanceof Integer) {
				buffer.writeByte( (byte) 3 );
				BigEndian.writeInt( buffer, (Integer) this.data );
			} else if (data instanceof Long) {
				buffer.writeByte( (byte) 4 );
				final long n = (long) this.data;
				// The long goes straight into the backing array at the write position, so that
				// array must already have room for 8 more bytes.
				final byte[] b = buffer.data;
				final int ln = buffer.writePos;
				BigEndian.writeIntAt( b, ln, (int) ( n >> 32 ) );
				BigEndian.writeIntAt( b, ln + 4, (int) ( n ) );
				buffer.writePos = ln + 8;
			} else if (data instanceof TextBytes) {
				buffer.writeByte( (byte) 6 );
				final TextBytes sb = (TextBytes) data;
				final byte[] bytes = sb.bytes;
				buffer.writeRange( bytes, 0, bytes.length );
				// The bytes are cleared after writing, so another write needs a fresh
				// encodedLength call first.
				sb.bytes = null;
			} else if (data instanceof Short) {
				buffer.writeByte( (byte) 2 );
				BigEndian.writeShort( buffer, (short) this.data );
			} else if (data instanceof byte[]) {
				buffer.writeByte( (byte) 7 );
				final byte[] b = (byte[]) this.data;
				buffer.writeRange( b, 0, b.length );
			} else {
				// A String that has not passed through encodedLength lands here and is written as
				// type 8 with no data.
				buffer.writeByte( (byte) 8 );
			}
		}

		/**
		 * Encodes strings to UTF-8 bytes, which the next write uses.
		 */
		public final int encodedLength() {
			final Object data = this.data;
			if (data instanceof Boolean) {
				return 1;
			} else if (data instanceof Float) {
				return 5;
			} else if (data instanceof Integer) {
				return 5;
			} else if (data instanceof Long) {
				return 9;
			} else if (data instanceof Short) {
				return 3;
			} else if (data instanceof byte[]) {
				return 1 + ( (byte[]) data ).length;
			} else if (data instanceof String) {
				// The String is replaced by a TextBytes holding the text and its bytes, so the
				// field's type changes with this call.
				final TextBytes sb = new TextBytes( 0 );
				final String s = (String) data;
				sb.text = s;
				this.data = sb;
				final byte[] bytes = sb.bytes = s.getBytes( StandardCharsets.UTF_8 );
				return 1 + bytes.length;
			} else if (data instanceof TextBytes) {
				final TextBytes sb = (TextBytes) data;
				final byte[] bytes = sb.bytes = sb.text.getBytes( StandardCharsets.UTF_8 );
				return 1 + bytes.length;
			}
			return 1;
		}

		/**
		 * length is the whole value, type byte included; only text and raw bytes use it, reading
		 * length - 1 bytes.
		 */
		public final void read(Int24Buffer buffer, int length) {
			final int type = buffer.readByte() & 0xFF;
			switch (type) {
				case 0: {
					data = Boolean.FALSE;
					break;
				}
				case 1: {
					data = Boolean.TRUE;
					break;
				}
				case 2: {
					data = (short) BigEndian.readShort( buffer );
					break;
				}
				case 3: {
					data = BigEndian.readInt( buffer );
					break;
				}
				case 4: {
					data = BigEndian.readLong( buffer );
					break;
				}
				case 5: {
					data = Float.intBitsToFloat( BigEndian.readInt( buffer ) );
					break;
				}
				case 6: {
					final TextBytes sb = new TextBytes();
					final byte[] data = buffer.readBytes( length - 1 );
					sb.text = new String( data, StandardCharsets.UTF_8 );
					// Decoded text is stored as a plain String, which the next encodedLength turns
					// back into TextBytes.
					this.data = sb.text;
					break;
				}
				case 7: {
					this.data = buffer.readBytes( length - 1 );
					break;
				}
				case 8: {
					break;
				}
				default: {
					EqDefaults.fail( DataFactory.concatWithNumber( type, "Unknown type " ) );
					break;
				}
			}
		}
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		buffer.writeString( key, StandardCharsets.US_ASCII );
		buffer.writeByte( (byte) 0 );
		value.write( buffer );
	}

	@Override final public int bodyLength() {
		// One byte per key character plus the terminator, matching the ASCII encoding in
		// writeBody.
		return key.length() + 1 + value.encodedLength();
	}

	@Override final public void readBody(Int24Buffer buffer) {
		int pos = buffer.readPos;
		key = buffer.readNullTerminated( 200 );
		if (key.isEmpty())
			return;
		// The value gets the body bytes left after the key and its terminator: a body of 10 with
		// key "abc" leaves 6, so raw bytes read 5.
		final int length = this.header.length - ( buffer.readPos - pos );
		value.read( buffer, length );
	}
}
