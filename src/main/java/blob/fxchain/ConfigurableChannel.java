/*
 * Builds a dynamics slot with 64 parameters registered with the host scheduler, plus a page node
 * whose value reaches the console through a two-byte codec over a ten-unit buffer. The slot offers
 * no selectable effect types, and its holder stays at 0. Effect lookup returns the effect the rack
 * holds for this slot, or a new DynamicsModule when that entry is a NoEffect.
 */
package blob.fxchain;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.codec.BufferCodec;
import blob.codes.ZeroCodes;
import blob.avantis2.BaseConsole;
import blob.dispatch2.Registry;
import blob.filterchain.CompressorMeterTable;
import blob.param2.EffectFactory;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.routing.SizedBuffer;
import blob.command.AhnetBaseCommand;
import blob.param4.Parameter2;

/** Dynamics slot; an empty slot is filled with a {@link DynamicsModule}. */
public final class ConfigurableChannel extends ChannelBase {
	public ConfigurableChannel(final ModuleList modules, final int slotType, final int slotIndex, final AhnetBaseCommand id, final ZeroCodes xm, final BaseConsole host) {
		super(modules, slotType, slotIndex, new EffectFactory[64], host);
		slotSize = 2;
		final Registry core = host.scheduler;
		final Integer initial = 0;
		// Fills all 64 entries, and DynamicsModule.reset reads indices up to 59 from this array.
		for (int i = 0; i < this.params2.length;) {
			final EffectFactory resource = new EffectFactory(core, id.getIndexedName(i), initial);
			this.params2[i++] = resource;
			core.put(resource);
		}
		pageNode = new CompressorMeterTable(host.routing.defaultEnvelope, null, host);
		pageNode.renderer = xm;
		final SizedBuffer pairs = new SizedBuffer(10, id.getName(), core);
		core.put(pairs);
		pageNode.setSource((Slot) new ChannelCodec(pairs, pageNode));
		this.modSource = new ValueHolder<>(initial);
		// Reports the initial value 0 once, because no listener was added to the new holder.
		onValueChanged(initial, this);
		if (host.isDefaultEngine()) {
			final Effect<?> p = (Effect<?>) modules.effects.get(slotType);
			p.setControl(0, null);
		}
	}

	/**
	 * The argument is not used: the result depends only on the rack entry at index size, and an
	 * empty entry is replaced by a new DynamicsModule bound to this slot.
	 */
	@Override public final Effect<?> getEffect(final int value) {
		final Effect<?> pan = (Effect<?>) rack.effects.get(size);
		if (pan instanceof NoEffect) return new DynamicsModule(this);
		return pan;
	}

	@Override public final EffectInfo[] getInfos() {
		return new EffectInfo[0];
	}

	public final CompressorMeterTable pageNode;

	/** Maps the last two bytes of the page buffer to a big-endian unsigned 16 bit value. */
	public static final class ChannelCodec extends BufferCodec {
		public final CompressorMeterTable sourceNode;

		@Override public final Parameter2 getParameter() {return sourceNode.getLabel();}

		/**
		 * Example: a buffer ending in 0x01, 0x2C decodes to 300.
		 */
		@Override public final Object decode(final Object novalue) {
			final byte[] bytes = (byte[]) novalue;
			final int n = bytes.length;
			return (bytes[n - 2] & 0xff) << 8 | bytes[n - 1] & 0xff;
		}

		/**
		 * Writes into the buffer's own array and returns it, dropping bits above 16, so 300 and
		 * 65836 both give 0x01, 0x2C.
		 */
		@Override public final Object encode(final Object raw) {
			final Integer value = (Integer) raw;
			final byte[] bytes = buffer.get();
			final int n = bytes.length;
			bytes[n - 2] = (byte) (value >> 8);
			bytes[n - 1] = (byte) (value & 0xff);
			return bytes;
		}

		public ChannelCodec(final SizedBuffer pairs, final CompressorMeterTable node) {
			super(pairs);
			sourceNode = node;
		}
	}
}
