/*
 * Pairs a type code with an untyped payload, whose class depends on the method called. buildFrame
 * and the type 3 toString read the payload as a byte array, buildRequest reads it as a
 * MessageHeader, and the two update methods read it as a MixerBase. The update methods read mask
 * bits at a position held in a shared AtomicInteger and advance it, so calls that share one
 * counter read consecutive bits of the mask.
 */
package blob.shared;

import blob.d4.SettingsCodec;
import blob.util2.StringUtils;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.messages2.MessageHeader;
import blob.module.ProcessorModule;
import blob.pincode.ByteStream;
import blob.send.ChannelSend;
import blob.binary.BinaryBuffer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageBlock
{
	public final int type;
	public Object payload;
	public MessageBlock(int type, Object payload)
	{
		this.type = type;
		this.payload = payload;
	}
	/**
	 * The payload stays null with this constructor.
	 */
	public MessageBlock(int code)
	{
		type = code;
	}
	public void setHeader(BinaryBuffer header)
	{
		throw null;
	}
	public int getCommandCode()
	{
		throw null;
	}
	public ByteStream buildFrame()
	{
		// framed as 0xE0, payload length, payload, 0xE7
		ByteStream buffer = new ByteStream(((byte[]) payload).length + 4);
		buffer.writeByte((byte) 224);
		buffer.writeShort(((byte[]) payload).length);
		buffer.writeCount((byte[]) payload, ((byte[]) payload).length);
		buffer.writeByte((byte) 231);
		return buffer;
	}
	public BinaryBuffer buildRequest()
	{
		((MessageHeader) payload).senderAddress = getCommandCode();
		return ((MessageHeader) payload).toMessage();
	}
	public boolean updateRouteStates(Bus bus, int mask, AtomicInteger pos)
	{
		final MixerBase gx = (MixerBase) payload;

		boolean changed = false;

		// the bus channels are handled in pairs, one mask bit per pair
		for(int i = 0; i < bus.count / 2; ++i)
		{
			ProcessorModule slot0 = gx.channels[i * 2 + bus.offset];
			ProcessorModule slot1 = gx.channels[i * 2 + bus.offset + 1];

			// A bit is read for every pair, changed or not; a bus of 8 gives 4 bits, and with an
			// odd count the last channel is skipped.
			boolean active = SettingsCodec.testBit(mask, pos.getAndIncrement());
			if(slot0.channelState.active != active)
			{
				slot0.channelState.active = active;
				if(slot0.link != null)
				{
					slot0.link.enabled.set(active, null);
				}
				if(slot1.link != null)
				{
					slot1.link.enabled.set(active, null);
				}
				if(active)
				{
					// When active, the first channel of the pair takes the second channel's buses,
					// and the second channel is set to the opposite state.
					slot0.sendBus = slot1.inputBus;
					slot0.returnBus = slot1.outputBus;
				}
				else
				{
					slot0.sendBus = null;
					slot0.returnBus = null;
				}
				slot1.setActive(gx, !active);
				changed = true;
			}
		}

		// True when at least one pair changed.
		return changed;
	}
	public boolean updateSelection(Bus bus, int mask, AtomicInteger pos)
	{
		final MixerBase mixer = (MixerBase) payload;

		boolean changed = false;

		for(ProcessorModule ch : (List<ProcessorModule>) mixer.getChannelsOf(bus))
		{
			// Disabled channels consume no mask bit, so the bit positions count only enabled
			// channels.
			if(!ch.enabled)
			{
				continue;
			}
			boolean active = SettingsCodec.testBit(mask, pos.getAndIncrement());
			if(ch.channelState.active == active)
			{
				continue;
			}
			ch.channelState.active = active;
			if(active)
			{
				// New send objects are made each time a channel turns on.
				ch.sendBus = new ChannelSend();
				ch.returnBus = new ChannelSend();
			}
			else
			{
				ch.sendBus = null;
				ch.returnBus = null;
			}
			changed = true;
		}

		return changed;
	}
	@Override
	public String toString()
	{
		switch(type)
		{
		case 3:
			// Only type 3 is shown as spaced hex of its byte payload; other types use
			// Object.toString.
			return StringUtils.toHexSpaced((byte[]) payload, ((byte[]) payload).length);
		}
		return super.toString();
	}
}
