/*
 * Models one mixer channel strip as a data-model node. Each setter stores a slot and binds it
 * under a typed key with a display name and often a category, and the sends array lists the
 * strip's sends. buildSendGroups folds runs of adjacent send indices on one bus type into counted
 * routes. filterSends and getActiveSends pick sends by a predicate while keeping their array
 * positions. createSendsView turns the active sends and per-channel meters into child nodes and
 * returns them together as a LayerTask, while createOutputs builds the strip's stereo output and,
 * when mute slots exist, a mono one.
 */
package blob.mixer15;

import blob.d5.Holder;
import blob.dynamics2.ParamKeys.StereoKeys;
import blob.fxpanel.EffectDispatcher;
import blob.util2.Supplier;
import blob.layer3.LayerTask;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.module.SlotIndexed;
import blob.propertytree.ExportedProperty;
import blob.tree.BranchNode;
import blob.tree.TreeNode;
import blob.binding7.Slot;
import java.util.ArrayList;

public class ChannelStrip extends DataModelNode implements SlotIndexed {
	@ExportedProperty(chKey = "on")
	public Slot<Boolean> on;
	@ExportedProperty(chKey = "st")
	public Slot<Boolean> stereo;
	@ExportedProperty(chKey = "fdr")
	public Slot<Float> fader;
	@ExportedProperty(chKey = "pan")
	public Slot<Float> pan;
	@ExportedProperty(chKey = "mlvl")
	public Slot<Float> muteLevel;
	@ExportedProperty(chKey = "m")
	public Slot<Boolean> mute;
	@ExportedProperty(chKey = "incl")
	public Slot<Boolean> included;
	/**
	 * The sends array is read without a null check by filterSends, findSendAt and createSendsView,
	 * so it must be set before any of them is called.
	 */
	@ExportedProperty(chKey = "sends", type = 32)
	public SendTrack[] sends;

	/**
	 * groups consecutive sends that land on buses of the same type
	 *
	 * @param cs    indexed sends
	 * @return one counted route per group
	 */
	public static ArrayList buildSendGroups(Holder[] cs, MixerBase<?> state) {
		Bus.CountedRoute g = (Bus.CountedRoute) null;
		ArrayList groups = new ArrayList<>();
		boolean connect;
		// last holds the absolute index of the previous send; starting at zero, the first send
		// makes ++last equal 1, but g is still null, so the first send always opens a group.
		int last = 0;
		for (int i = 0; i < cs.length; i++) {
			SendTrack send = (SendTrack) cs[i].getValue();
			Bus bus = state.model.findBusAt(send.index);
			int childIndex = Math.abs(send.index - bus.offset);
			// A send joins the open group only when its absolute index is exactly one above the
			// previous send's and its bus type matches; indices 1, 2, 4 on one bus type give one
			// route with count 2 and another with count 1.
			connect = ++last == Math.abs(send.index) && g != null && g.route.getType() == bus.type;
			last = Math.abs(send.index);
			if (connect) {
				// adjacency
				g.count++;
			} else {
				// new group
				Bus offset = new Bus(bus);
				offset.offset = send.index;
				g = new Bus.CountedRoute(offset);
				// firstIndex is the first send's distance from its bus offset, while lastIndex is
				// that send's position in cs.
				g.firstIndex = childIndex;
				g.lastIndex = i;
				g.count = 1;
				groups.add(g);
			}
		}
		return groups;
	}

	/**
	 * @param state a mixer
	 * @return an index map of the active sends
	 */
	public Holder<SendTrack>[] getActiveSends(MixerBase<?> state) {
		return filterSends(state, new EffectDispatcher(19));
	}

	/**
	 * collects the sends that the predicate accepts, together with their indices
	 *
	 * @param mixerState a mixer
	 * @return an index map
	 */
	public final Holder<SendTrack>[] filterSends(MixerBase<?> mixerState,
			Supplier.Combiner<Boolean, SendTrack, ProcessorModule> predicate) {
		var list = new ArrayList<Holder<SendTrack>>();
		for (int i = 0; i < sends.length; i++) {
			SendTrack sendTrack = sends[i];
			ProcessorModule target = null;
			int tap = sendTrack.index;
			// A negative index has no channel, so the predicate receives a null target.
			if (tap >= 0) {
				ProcessorModule channel = mixerState.channels[tap];
				target = channel;
			}
			if (predicate.combine(sendTrack, target)) {
				// The code stored with each holder is the send's position in sends, not its bus
				// index.
				list.add(Holder.withCode(i, sendTrack));
			}
		}
		return list.toArray(new Holder[0]);
	}

	public SendOutput[] createOutputs() {
		var singleAudioOutput = new StereoOutput(stereo, fader, -1);
		singleAudioOutput.setPan(pan);
		// The mono output is added when either mute slot is set, so one of its two slots may be
		// null; both outputs use tap -1.
		if (mute != null || muteLevel != null) {
			return new SendOutput[] { singleAudioOutput,
					new MonoOutput(mute, muteLevel, -1) };
		} else {
			return new SendOutput[] { singleAudioOutput };
		}
	}

	/**
	 * @param family a send index
	 * @return the first send on that index, or null if it isn't routable
	 */
	public final SendTrack findSendAt(int family) {
		for (SendTrack send : sends) {
			// Only the first send with a matching index counts: if it is not routable, the loop
			// stops and returns null even when a later match is routable.
			if (send.index != family) continue;
			if (send.isRoutable())
				return send;
			else break;
		}
		return null;
	}

	public final void setFader(Slot<Float> fader) {
		this.fader = fader;
		TreeNode param = bindTyped(StereoKeys.LEVEL, fader);
		param.name = "Fader";
		param.category = 8;
	}

	public final void setMute(Slot<Boolean> mute) {
		this.mute = mute;
		TreeNode param = bindTyped(StereoKeys.MASTER_ON, mute);
		param.name = "Mono On";
	}

	/**
	 * Whether the strip takes part in the mix; bound where the console lets a channel be excluded.
	 */
	public final void setIncluded(Slot<Boolean> included) {
		this.included = included;
		// Unlike the other setters, this one builds its key on the spot from the same "incl" name
		// the exported field uses.
		TreeNode param = bindTyped(TypedKey.booleanKey("incl"), included);
		param.name = "Included";
	}

	public void setPan(Slot<Float> pan) {
		this.pan = pan;
		TreeNode param = bindTyped(StereoKeys.PAN, pan);
		param.name = "Pan";
		param.category = 12;
	}

	public void setStereo(Slot<Boolean> stereo) {
		this.stereo = stereo;
		// A null stereo slot removes the existing Stereo On child instead of binding null.
		if (stereo == null) {
			removeChild(StereoKeys.ST_ON.name, false);
		} else {
			TreeNode param = bindTyped(StereoKeys.ST_ON, stereo);
			param.name = "Stereo On";
		}
	}

	/**
	 * @return a view of the active sends next to the meter levels
	 */
	public final LayerTask createSendsView(ProcessorModule context, MixerBase<?> state) {
		ListNode branch = new ListNode();
		TreeNode node = branch.getModel();
		node.key = "sends";
		node.name = "Sends";
		node.category = 6;
		node.setSelectable();
		int i = 0;
		// One placeholder child per send, keyed "0", "1" and so on, is made before any binding.
		while (i < this.sends.length) {
			BranchNode childnode = new BranchNode();
			childnode.key = i + "";
			node.addChild(childnode);
			i++;
		}
		Holder<SendTrack>[] activeSends = getActiveSends(state);
		for (int j = 0; j < activeSends.length; j++) {
			SendTrack track = activeSends[j].getValue();
			// Active send j binds to child "j", its position among the active sends, not in sends;
			// with three sends of which only the third is active, it binds to child "0".
			track.bind(node.getChild(String.valueOf(j)));
			DataModelNode fader = (DataModelNode) track;
			branch.addContainerChild(fader, false);
		}
		addContainerChild(branch, false);
		DataModelNode meterLevels = new DataModelNode();
		{
			TreeNode levelNode = meterLevels.getModel();
			levelNode.key = "levelData";
			levelNode.category = 7;
			levelNode.setVisible(false);
			levelNode.setPinned();
		}
		// The meter node gets one meter for index -1 and then one per channel reference code, and
		// it is attached to the context root rather than to this strip.
		meterLevels.addContainerChild(new SendMeter(-1, state, context), false);
		for (Holder channel : state.channelRefs) {
			meterLevels.addContainerChild(new SendMeter(channel.code, state, context), false);
		}
		context.root.addContainerChild(meterLevels, false);
		return new LayerTask(2, branch,
				meterLevels);
	}

	@Override
	public final int getSlotIndex() {
		// Strips report slot index 0, while SendTrack reports 1.
		return 0;
	}

	public final void setOn(Slot<Boolean> on) {
		this.on = on;
		// The same on slot is bound twice, under ON and RAW_ON, so both keys share one slot; only
		// the ON entry is pinned.
		TreeNode param = bindTyped(StereoKeys.ON, on);
		param.name = "On (mute)";
		param.category = 11;
		param.setPinned();
		param = bindTyped(StereoKeys.RAW_ON, on);
		param.name = "On (mute, raw)";
		param.category = 11;
	}
}
