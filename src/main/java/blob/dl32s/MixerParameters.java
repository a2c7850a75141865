/*
 * Translates between slot values and the mixer's parameter packets. handle derives the marker,
 * type word and index from a slot key and encodes the value as one 32-bit word or as a
 * NUL-terminated UTF-8 string padded to 4 bytes. It then adds a header checksum and a payload
 * checksum and passes the bytes to the owner. register sends Float slots to the worker instead of
 * encoding them at once. In the other direction, readParameters and MixerClient fill outMessage
 * and call resolve, which turns integer bits back into a Float for Float slots.
 */
package blob.dl32s;

import blob.binding7.Slot;
import blob.arrays.ByteArrays;
import blob.dispatch2.WorkerRegistry;
import blob.handlers2.PresetActionHandler;
import blob.loader.InstanceLoader;
import blob.mackie.LambdaAdapter;
import blob.remote2.ActionHandler;
import blob.remote2.TaggedCallback;
import blob.showfile.Header;
import blob.showfile.PacketWriter;
import blob.showfile.ShowFile;
import blob.value.TypedValue;

import java.io.UnsupportedEncodingException;

import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;

/**
 * Parameter registry of the mixer: encodes parameter changes into packets
 * and decodes parameter packets into values.
 */
public final class MixerParameters extends WorkerRegistry
{
	public MixerParameters()
	{
		super(80);
		// Registers one loader per scene action tag, each building a SceneActionDto.
		addHandler(new InstanceLoader<SceneActionDto>("lSnp", new TaggedCallback(26, this), SceneActionDto.class));
		addHandler(new InstanceLoader<SceneActionDto>("dSnp", new LambdaAdapter(this), SceneActionDto.class));
		addHandler(new InstanceLoader<SceneActionDto>("oSnp", new PresetActionHandler(25, this), SceneActionDto.class));
		addHandler(new InstanceLoader<SceneActionDto>("rSnp", new ActionHandler(18, this), SceneActionDto.class));
	}

	/**
	 * Reused for every decoded value, here and by MixerClient, so its fields hold only until the
	 * next resolve.
	 */
	public final TypedValue outMessage = new TypedValue();

	@Override
	public final <T> void register(Slot<T> slot)
	{
		T k = slot.get();
		if (k instanceof Float)
		{
			// Float slots are written through the worker under their key rather than encoded here;
			// every other type goes straight to handle.
			this.worker.write(slot, slot.getKey());
			return;
		}
		handle(slot);
	}

	@Override
	public final void handle(Slot<?> slot)
	{
		String name = slot.getKey();
		int type, marker;
		// Prefixes are stripped in the order /cfg/, /name/, /show/; e.g. /cfg/12 gives type
		// 0x10200, marker 0x13 and index 12, and /name/3 gives type 0x10500 and marker 0x18; the
		// remainder must parse as an int, or parseInt throws.
		if (name.startsWith("/cfg/"))
		{
			name = name.substring(5);
			type = 66048;
		}
		else
			type = 66816;
		if (name.startsWith("/name/"))
		{
			name = name.substring(6);
			marker = 24;
		}
		else
			marker = 19;
		if (name.startsWith("/show/"))
		{
			name = name.substring(6);
			type = 66304;
		}
		final int index = Integer.parseInt(name);
		final Object raw = slot.get();
		int value = 0;
		byte[] array = null;
		if (raw instanceof Boolean)
			value = (Boolean) raw ? 1 : 0;
		else if (raw instanceof Float)
			value = Float.floatToIntBits((Float) raw);
		else if (raw instanceof Integer)
			value = (Integer) raw;
		else if (raw instanceof String)
		{
			try
			{
				byte[] bytes = ((String) raw).getBytes("UTF-8");
				// One byte is added for the NUL and the size is rounded up to a multiple of 4;
				// e.g. four characters become 8 bytes.
				int sz = bytes.length + 1;
				int pad = sz % 4;
				if (pad != 0)
					sz += 4 - pad;
				if (sz != bytes.length)
				{
					final byte[] tmp = new byte[sz];
					System.arraycopy(bytes, 0, tmp, 0, bytes.length);
					bytes = tmp;
				}
				array = ByteArrays.swap32(bytes, bytes.length);
			}
			catch (UnsupportedEncodingException e)
			{
				// should not happen
				e.printStackTrace();
				return;
			}
		}
		int length = array == null ? 4 : array.length;
		if (length % 4 != 0)
			length += 4 - (length % 4);
		final PacketWriter p = new PacketWriter(length + 20);
		int checksumStart = p.writePos;
		p.writeByte((byte) 0xAB);
		p.writeByte((byte) 0x00);
		if (length + 20 >= 16)
		{
			// The word count covers index, type, value and the trailing checksum; e.g. an int
			// value gives length 12, word count 3 and a 24-byte packet.
			length += 8;
			p.writeShort(length / 4);
		}
		else
			p.writeShort(0);
		p.writeByte((byte) 0);
		p.writeByte((byte) marker);
		p.writeShort(Header.checksum(p, checksumStart, p.writePos));
		checksumStart = p.writePos;
		p.writeInt(index);
		p.writeInt(type);
		if (array == null)
			p.writeInt(value);
		else
		{
			final int sz = array.length % 4 != 0 ? array.length + (4 - (array.length % 4)) : array.length;
			p.writeRawBytes(array, sz);
		}
		p.writeInt(Header.checksum(p, checksumStart, p.writePos));

		owner.handlePacket(p.data);
	}

	/**
	 * A float slot's value arrives as its IEEE bits, as handle writes it.
	 */
	@Override
	public final Slot<?> resolve(TypedValue value)
	{
		final Slot<?> slot = (Slot<?>) registry.get(value.name);
		if (slot != null && slot.get() instanceof Float && value.value instanceof Integer)
			value.value = Float.intBitsToFloat((Integer) value.value);
		return super.resolve(value);
	}

	public final int readParameters(ShowFile sp, String prefix)
	{
		// The top four bits of the section count give the layout: 0 or 1 means consecutive values
		// starting at the signature index, 2 means value and index pairs, and anything else
		// resolves nothing and returns 0.
		final int c = (sp.getSectionCount() >> 28) & 15;
		if ((c != 1) && c != 0)
		{
			if (c == 2)
			{
				// entries alternate between a value and the index of the next value
				int sz = (sp.entryCount() + 1) / 2;
				int i = sp.getSignature();
				int q = 0;
				int vc = 0;
				while (true)
				{
					final int next = q + 1;
					int entry = sp.getEntry(q);
					outMessage.name = prefix + i;
					outMessage.value = entry;
					resolve(outMessage);
					if (++vc >= sz)
						return sz;
					q += 2;
					i = sp.getEntry(next);
				}
			}
			return 0;
		}
		int i = sp.getSignature();
		int sz = sp.entryCount();
		for (int j = 0; j < sz; j++)
		{
			int entry = sp.getEntry(j);
			outMessage.name = prefix + (i + j);
			outMessage.value = entry;
			resolve(outMessage);
		}
		return sz;
	}
}
