/*
 * Creates a pre- or post-insert slot for a channel strip, chosen by postInsert. It binds a string
 * preference that picks "NONE" or one of sixteen FX names, and a boolean enable preference. Both
 * preferences sit under "<prefix>.preins" or "<prefix>.postins", so the pre and post slots of one
 * strip keep separate settings.
 */
package blob.eq3;

import blob.bindings3.IndexedChoice;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.InsertEffect;
import blob.routing13.LevelSource;
import blob.strips4.ChannelStrip;
import blob.registry.ViewFactory;

public final class InsertSection extends FactoryChannel<InsertEffect, ChannelStrip<?>> {
	public static final String[] fxNames;
	/**
	 * Must be set before createInsertSlot, which is the only place it is read.
	 */
	public boolean postInsert;

	public InsertSection(final ChannelStrip<?> channel) {
		super(channel);
	}

	public final InsertSlot createInsertSlot() {
		// The factory must be a blob.channel12.ChannelStrip, or the cast throws
		// ClassCastException.
		final blob.channel12.ChannelStrip sourcePrefs = (blob.channel12.ChannelStrip) this.factory;
		final String prefix = sourcePrefs.names.prefix();
		String nodeName;
		InsertSlot insert;
		if (this.postInsert) {
			insert = new InsertSlot(sourcePrefs.output, this.mixer);
			insert.getInfo().name = "Post insert";
			nodeName = prefix.concat(".postins");
		} else {
			insert = new InsertSlot(sourcePrefs.output, this.mixer);
			insert.getInfo().name = "Pre insert";
			nodeName = prefix.concat(".preins");
		}
		// With prefix "p" and postInsert false, the key is "p.preins.ins" with default "NONE", and
		// the enable key is "p.preins.on".
		final Slot<String> routingParam = this.stringParam(nodeName.concat(".ins"), "NONE");
		insert.attachNode(new LevelSource(new IndexedChoice(routingParam, InsertSection.fxNames, new ViewFactory(1)),
				null, ""));
		insert.setEnabled(this.boolParam(nodeName.concat(".on"), false));
		return insert;
	}

	static {
		// Index 0 is "NONE" and indices 1 to 16 are "FX1" to "FX16"; every slot shares this one
		// array.
		fxNames = new String[] { "NONE", "FX1", "FX2", "FX3", "FX4", "FX5", "FX6", "FX7", "FX8", "FX9", "FX10", "FX11",
				"FX12", "FX13", "FX14", "FX15", "FX16" };
	}

	public static final class InsertSlot extends InsertEffect {
		public InsertSlot(final ProcessorModule processorModule, final MixerBase insertsComposite) {
			super(processorModule, insertsComposite);
		}

		/**
		 * Writes each new value into entry 0 of the insert node's balance.
		 */
		@Override
		public final void onUpdate(final Object newValue) {
			this.insertNode.balance.set(0, newValue);
		}
	}
}
