/*
 * Holds two version numbers, two 32-bit ints and two ASCII strings, each ended by a zero byte.
 * Reading masks the versions to 0 through 255.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

/**
 * Profile:
 * two version bytes, two ints,
 * deviceName: read up to 20 characters, null terminated
 * description: read up to 512 characters, null terminated
 */
public final class ProfileMessage
		extends Message {
	/**
	 * The constructor leaves the type and strings unset; Envelope.create sets type 1 and empty
	 * strings.
	 */
	public ProfileMessage(Envelope header) {
		super( header );
	}

	public int versionMajor;
	public int versionMinor;
	public int createdAt;
	public int updatedAt;
	public String deviceName;
	public String description;

	@Override final public void writeBody(Int24Buffer buffer) {
		buffer.writeByte( (byte) versionMajor );
		buffer.writeByte( (byte) versionMinor );
		BigEndian.writeInt( buffer, createdAt );
		BigEndian.writeInt( buffer, updatedAt );
		buffer.writeString( deviceName, StandardCharsets.US_ASCII );
		buffer.writeByte( (byte) 0 );
		buffer.writeString( description, StandardCharsets.US_ASCII );
		buffer.writeByte( (byte) 0 );
	}

	@Override final public int bodyLength() {
		// Ten fixed bytes plus each string and its terminator: "abc" and "" give 10 + 4 + 1 = 15.
		return 2 + 4 + 4 +
		       deviceName.length() + 1 +
		       description.length() + 1;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		versionMajor = buffer.readByte() & 0xFF;
		versionMinor = buffer.readByte() & 0xFF;
		createdAt = BigEndian.readInt( buffer );
		updatedAt = BigEndian.readInt( buffer );
		deviceName = buffer.readNullTerminated( 20 );
		description = buffer.readNullTerminated( 512 );
	}
}
