/*
 * Holds sixteen soft-key slots and builds a readable label for each key's current assignment. Each
 * slot links its aux-send address to a SlotToggle. It pairs a counter slot and a valueRef slot
 * under one IntPairParam at the key's MIDI address, and registers both in the session scheduler.
 * It attaches a MixerCommandHandler to valueRef. buildMenu rebuilds the whole menu tree of action
 * types and their entries from the session's current channels and mute groups. It then resolves
 * counter and valueRef against that tree into a label of up to three lines.
 */
package blob.surface;

import blob.channel.ParamFactory;
import blob.console3.AddressBook;
import blob.dispatch2.Registry;
import blob.channeltree.ChannelNode;
import blob.settings7.Option;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param2.IntPairParam;
import blob.binding7.Slot;
import blob.zr.Sources;
import blob.zr.Sources.Source;

import java.util.List;

/**
 * Soft key assignments, one slot per key.
 */
@blob.singleton.Singleton("cBtn")
public class SoftKeyMenu implements Sources {

	/**
	 * The constructor fills every entry, so index i always holds the slot for key i and its
	 * addresses.
	 */
	public SoftKeySlot[] slots = new SoftKeySlot[16];

	public SoftKeyMenu(MixerBase<?> session, AddressBook addressBook) {
		for(int i=0;i<slots.length;i++) {
			slots[i] = new SoftKeySlot(i,session, addressBook);
		}
	}

	@Override
	public final Source[] getEntries() {
		// Returns the field itself rather than a copy, so writes into the result replace the live
		// slots.
		return slots;
	}

	public final boolean isEnabled() {
		return false;
	}

	/**
	 * One key. counter chooses the action type, and valueRef packs a sub entry and an option into
	 * its two low bytes.
	 */
	public static final class SoftKeySlot implements Source {

		public final StringValue label;
		public final SlotToggle toggle;
		public final int slotIndex;
		public final Slot<Integer> counter;
		public final Slot<Integer> valueRef;
		public final MixerBase<?> session;

		public SoftKeySlot(int keyIndex, MixerBase<?> session, AddressBook addressBook) {
			this.session=session;
			this.slotIndex = keyIndex;
			// The scheduler serves as the registry for the address slot and the pair parameter
			// built below.
			Registry reg = session.scheduler;
            label = ValueHolder.createString("");
			// The slot starts at 0 and sits at the key's aux-send address. The toggle writes only
			// to this slot.
			Slot<Integer> addr = session.dataSource.createSlot(0,
					addressBook.getAuxSendAddress(keyIndex));
			reg.put(addr);
			toggle = new SlotToggle(addr);
			// counter and valueRef have no address of their own; they are reached through the
			// IntPairParam at the MIDI address.
			this.counter = session.dataSource.createSlot(0,null);
			this.valueRef = session.dataSource.createSlot(0, null);
			reg.put(new IntPairParam(reg,
					addressBook.getMidiAddress(keyIndex),
					counter, valueRef,2));
			// Attached before buildMenu, which then computes the first label from the initial
			// values of 0.
			valueRef.addListener(new MixerCommandHandler(0, this));
			buildMenu();
		}

		/**
		 * Builds a fresh tree on every call, so new channel names or mute groups appear. Root ""
		 * holds "Type", whose children carry their action code in key3, and some of those hold
		 * indexed entries.
		 */
		public final void buildMenu() {
			List<ProcessorModule> inputChannels = session.getChannelsOf(session.model.inputBus);
			List<ProcessorModule> fourGroups = session.getChannelsOf(session.model.dcaBus);
			ChannelNode tree = ChannelNode.createWithName("");
			ChannelNode type = ChannelNode.createWithName("Type");
			type.path="type";
			tree.addChild(type);
			ChannelNode unassigned = ChannelNode.createWithName("Unassigned");
			unassigned.key3 = 0;
			type.addChild(unassigned);
			ChannelNode childs = ChannelNode.createWithName("Amm Ch On/Off");
			childs.key3 = 22;
			childs.path = "paramA";
			// Input channel entries use their list position as key3, starting at 0.
			for (int i = 0; i < inputChannels.size(); i++) {
				ChannelNode chantnode = ChannelNode.createWithName(inputChannels.get(i).toString());
				chantnode.key3 = i;
				childs.addChild(chantnode);
			}
			type.addChild(childs);
			childs = ChannelNode.createWithName("Amm In/Out");
			childs.key3 = 21;
			childs.path = "paramA";
			ChannelNode sub = ChannelNode.createWithName("AMM1");
			sub.key3 = 0;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("AMM2");
			sub.key3 =1;
			childs.addChild(sub);
			type.addChild(childs);
			childs = ChannelNode.createWithName("Ch Mute");
			childs.key3 = 1;
			type.addChild(childs);
			// Mute entries use channelState.index rather than list position, and skip every module
			// that supports sidechain.
			for (ProcessorModule m : session.channels) {
				if (m.supportsSidechain()) continue;
				ChannelNode chantnode = ChannelNode.createWithName(m.toString());
				chantnode.key3 = m.channelState.index;
				childs.addChild(chantnode);
			}
			ChannelNode mutes = childs;
			childs = ChannelNode.createWithName("Ch PAFL");
			childs.key3 = 10;
			// same entries as the mute node
			childs.children.addAll(mutes.children);
			type.addChild(childs);
			childs = ChannelNode.createWithName("DAW Control");
			childs.key3 = 17;
			sub = ChannelNode.createWithName("Bank Up");
			sub.key3 = 0;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Bank Down");
			sub.key3 =1;
			childs.addChild(sub);
			type.addChild(childs);
			childs = ChannelNode.createWithName("DCA Mute");
			childs.key3 = 3;
			type.addChild(childs);
			// DCA entries are keyed by their position in the dcaBus list.
			for (int i = 0; i < fourGroups.size(); i++) {
				ChannelNode chantnode = ChannelNode.createWithName(fourGroups.get(i).toString());
				chantnode.key3 = i;
				childs.addChild(chantnode);
			}
			mutes = childs;
			childs = ChannelNode.createWithName("DCA PAFL");
			childs.key3 = 11;
			// same entries as the mute node
			childs.children.addAll(mutes.children);
			type.addChild(childs);
			childs = ChannelNode.createWithName("DCA Spill");
			childs.key3 = 25;
			sub = ChannelNode.createWithName("Spill on Sel");
			// 255 is the key of the single spill entry.
			sub.key3 = 255;
			childs.addChild(sub);
			type.addChild(childs);
			childs = ChannelNode.createWithName("Midi Note");
			childs.key3 = 23;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Midi PC");
			childs.key3 = 24;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Mix Select");
			childs.key3 = 19;
			type.addChild(childs);
			childs = ChannelNode.createWithName("MMC");
			childs.key3 = 16;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Mute Group");
			childs.key3 = 2;
			type.addChild(childs);
			// Names are read from each group's label at build time. A rename shows only after the
			// next buildMenu.
			for (int i = 0; i < session.muteGroups.length; i++) {
				ChannelNode chantnode = ChannelNode.createWithName(session.muteGroups[i].labelParam.get());
				chantnode.key3 = i;
				childs.addChild(chantnode);
			}
			childs = ChannelNode.createWithName("PAFL Clear");
			childs.key3 = 12;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Recall Scene");
			childs.key3 = 5;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Scene Next");
			childs.key3 = 8;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Scene Prev");
			childs.key3 = 9;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Scene Recall Go");
			childs.key3 = 7;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Scene Store Current");
			childs.key3 = 6;
			type.addChild(childs);
			childs = ChannelNode.createWithName("SQ Drive MT");
			childs.key3 = 15;
			sub = ChannelNode.createWithName("Previous");
			sub.key3 = 0;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Stop");
			sub.key3 = 1;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Start / Pause");
			sub.key3 = 2;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Arm Rec");
			sub.key3 = 3;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Next");
			sub.key3 = 4;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Arm / Rec / Stop");
			sub.key3 = 5;
			childs.addChild(sub);
			type.addChild(childs);
			childs = ChannelNode.createWithName("SQ Drive St Play");
			childs.key3 = 13;
			sub = ChannelNode.createWithName("Previous");
			sub.key3 = 0;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Stop");
			sub.key3 = 1;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Start / Pause");
			sub.key3 = 2;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Next");
			sub.key3 = 4;
			childs.addChild(sub);
			type.addChild(childs);
			childs = ChannelNode.createWithName("SQ Drive St Rec");
			childs.key3 = 14;
			sub = ChannelNode.createWithName("Stop");
			sub.key3 = 1;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Start / Pause");
			sub.key3 = 2;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Arm Rec");
			sub.key3 = 3;
			childs.addChild(sub);
			sub = ChannelNode.createWithName("Arm / Rec / Stop");
			sub.key3 = 5;
			childs.addChild(sub);
			type.addChild(childs);
			childs = ChannelNode.createWithName("Talk");
			childs.key3 = 18;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Tap Tempo");
			childs.key3 = 4;
			type.addChild(childs);
			childs = ChannelNode.createWithName("Global Tap Tempo");
			childs.key3 = 20;
			type.addChild(childs);
			// The first child of tree is the "Type" node, so the lookup runs over action types.
			ChannelNode root = (ChannelNode)tree.children.get(0);
			Integer key = counter.get();
			// high byte selects the sub entry, low byte the option
			int subKey = Integer.valueOf(valueRef.get()), optionKey=subKey & 0xff;
			subKey >>= 8;
			subKey &= 0xff;
			ChannelNode n = root.findByKey(key);
			ValueHolder holder = label;
			// When counter matches no type, the label becomes "Soft Key " built with slotIndex and
			// 1, and the sub and option keys are ignored.
			if (n == null) {
				StringBuilder sb = new StringBuilder("Soft Key ");
				holder.transfer(ParamFactory.appendSum(slotIndex, 1, sb), this, holder);
				return;
			}
			// The label grows one line per successful lookup. A type found with a missing sub
			// entry stays one line, and a missing option stops it at two.
			String text = n.key;
			n = n.findByKey(subKey);
			if (n != null) {
				text+="\n"+n.key;
				// The option is looked up under the sub entry, not under the type.
				Option opt= n.findByKey(optionKey);
				if (opt!=null)
					text += "\n"+opt.key;
			}
			holder.transfer(text,this,holder);
		}
	}

	/**
	 * Boolean value holder that starts false. Each change from a non-null source also pulses the
	 * linked aux-send slot.
	 */
	public static final class SlotToggle extends ValueHolder {
		public final Slot<Integer> slot;

		public SlotToggle(Slot<Integer> slot) {
			super(false);
			this.slot = slot;
		}

		@Override
		public final void set(Object val, Object source) {
			super.set((Boolean)val, source);
			// A null source updates only the boolean and leaves the slot alone.
			if (source==null) return;
			// The write of 256 is followed by 0, so the slot always ends at 0 after a set with a
			// source.
			slot.set(256, source);
			slot.set(0, source);
		}

	}
}
