/*
 * Sends a name as a length-prefixed, zero-terminated UTF-16BE string under header sequence 282.
 * When parsing, it also reads a counted list of items after the name.
 */
package blob.messages2;

import blob.shared.MessageBlock;
import blob.util2.StringUtils;
import blob.binary.BinaryBuffer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class NameMessage extends MessageBlock{
	public String name = "";
	public final ArrayList items = new ArrayList();

	@Override
	public final BinaryBuffer buildRequest() {
		((MessageHeader) payload).sequence = 282;
		final BinaryBuffer request= super.buildRequest();
		// The prefix counts UTF-16 code units plus a 2-byte terminator; "ab" gives (2 + 1) * 2 =
		// 6, which is 4 text bytes and 2 zero bytes.
		request.writeShort((name.length() + 1)*2);
		byte[] bytes;
		try {
			bytes = name.getBytes("UTF-16BE");
			// A new byte array starts as zeros, so its last two bytes form the terminator.
			final byte[] terminated = new byte[bytes.length + 2];
			System.arraycopy(bytes, 0, terminated, 0, bytes.length);
			bytes = terminated;
		} catch (UnsupportedEncodingException e) {
			bytes = new byte[0];
		}
		request.writeRange(bytes, 0, bytes.length);
		return request;
	}

	@Override
	public final int getCommandCode() {
		return ((MessageHeader) payload).headerSize() +  2 + (name.length() + 1)*2;
	}

	@Override
	public final void setHeader(final BinaryBuffer b) {
		final int size = b.readUShort();
		byte[] bytes = b.readBytes(size);
		// Drops the last two bytes as the terminator. Math.max keeps the length at 0 when size is
		// 0 or 1.
		String text = new String(bytes, 0, Math.max(0, bytes.length - 2),StandardCharsets.UTF_16BE);
		name = StringUtils.cutAtNul(text);
		items.clear();
		// Each item is a byte and an unsigned short that are read and discarded. One empty Item is
		// added per entry, so items.size() equals the count.
		final int count = b.readUShort();
		for(int i=0;i<count;i++){
			b.readByte();
			b.readUShort();
			items.add(new Item());
		}
	}
	
	public static final class Item{
		
	}

	public NameMessage() {
		super(4);
	}
}
