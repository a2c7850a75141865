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
		final BinaryBuffer a= super.buildRequest();
		// Byte length of the UTF-16BE text plus a 2-byte zero terminator; "ab" gives 6.
		a.writeShort((name.length() + 1)*2);
		byte[] o;
		try {
			o = name.getBytes("UTF-16BE");
			final byte[] nw = new byte[o.length + 2];
			System.arraycopy(o, 0, nw, 0, o.length);
			o = nw;
		} catch (UnsupportedEncodingException e) {
			o = new byte[0];
		}
		a.writeRange(o, 0, o.length);
		return a;
	}

	@Override
	public final int getCommandCode() {
		return ((MessageHeader) payload).headerSize() +  2 + (name.length() + 1)*2;
	}

	@Override
	public final void setHeader(final BinaryBuffer b) {
		final int size = b.readUShort();
		byte[] o = b.readBytes(size);
		// Drops the 2 terminator bytes; fewer than 2 bytes gives an empty string.
		String s = new String(o, 0, Math.max(0, o.length - 2),StandardCharsets.UTF_16BE);
		name = StringUtils.cutAtNul(s);
		items.clear();
		final int count = b.readUShort();
		for(int zz=0;zz<count;zz++){
			// Each item takes 3 bytes, which are skipped.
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
