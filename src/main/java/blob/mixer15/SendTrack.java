/*
 * A single send as a data-model node: the constructor adds level, on, tap and pan children, and
 * each setter stores its slot and binds it under the matching typed key. index selects the send's
 * target, and channel is set by setState and feeds the display name. resolveValues rewraps every
 * slot with NullSafeDelegate through the setters, so subclass overrides of those setters run too.
 */
package blob.mixer15;

import blob.binding4.NullSafeDelegate;
import blob.dynamics2.ParamKeys.StereoKeys;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.SlotIndexed;
import blob.notify.SelectionState;
import blob.dynamics16.PlaybackBuilder;
import blob.propertytree.ExportedProperty;
import blob.strip4.SpacerSection;
import blob.tree.TreeNode;
import blob.binding7.Slot;

public class SendTrack extends DataModelNode implements SlotIndexed {
	@ExportedProperty(chKey = "tap")
	public Slot<Integer> tap;
	@ExportedProperty(chKey = "lvl")
	public Slot<Float> level;
	@ExportedProperty(chKey = "on")
	public Slot<Boolean> enabled;
	@ExportedProperty(chKey = "pan")
	public Slot<Float> pan;
	/**
	 * Target index used by ChannelStrip to look up the bus and the channel; filterSends and
	 * SendFader treat a negative value as having no channel.
	 */
	public int index;

	public SendTrack(int cat) {
		this.index = cat;
		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = StereoKeys.LEVEL.name;
			child.name = "Level";
			model.addChild(child);
		}

		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = StereoKeys.ON.name;
			child.name = "On";
			model.addChild(child);
		}

		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = StereoKeys.TAP.name;
			child.name = "Tap";
			model.addChild(child);
		}
		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = StereoKeys.PAN.name;
			child.name = "Pan";
			child.category = 26;
			model.addChild(child);
		}
	}

	public SendTrack() {
		// This constructor always throws NullPointerException, so instances come only from the
		// index constructor.
		throw null;
	}

	public MixerBase<?> channel;

	@Override
	public final DataModelLeaf createLeaf(TreeNode config, Slot<?> value) {
		return new SendNode(config, value);
	}

	@Override
	public final void setState(MixerBase<?> mixerState,
			SelectionState target) {
		channel = mixerState;
		super.setState(mixerState, target);
	}

	public final Slot<Boolean> getOn() {
		return getOnProperty();
	}

	public Slot<Float> getPanProperty() {
		return pan;
	}

	@Override
	public final String resolveName(String parent) {
		// Fills the "[sendName]" placeholder in the parent's text with this send's display name.
		return parent.replace("[sendName]", getDisplayName());
	}

	public boolean isRoutable() {
		// Only PaddingVoice sends are not routable here; SendFader overrides this check.
		return !(this instanceof PlaybackBuilder.PaddingVoice);
	}

	public boolean hasNoLevel() {
		return level == null;
	}

	public boolean isEnabledOrDefault() {
		// A missing on slot counts as enabled.
		return enabled == null || enabled.get();
	}

	public boolean isGroupSend() {
		return this instanceof SpacerSection;
	}

	public void resolveValues() {
		setOn(NullSafeDelegate.of(enabled));
		setLevel(NullSafeDelegate.of(level));
		setPan(NullSafeDelegate.of(pan));
		setTap(NullSafeDelegate.of(tap));
	}

	public void setLevel(Slot<Float> slot) {
		this.level = slot;
		bindTyped(StereoKeys.LEVEL, slot);
	}

	public void setPan(Slot<Float> property) {
		pan = property;
		bindTyped(StereoKeys.PAN, property);
	}

	public void setTap(Slot<Integer> property) {
		tap = property;
		bindTyped(StereoKeys.TAP, property);
	}

	@Override
	public final int getSlotIndex() {
		return 1;
	}

	public void setOn(Slot<Boolean> enabled) {
		this.enabled = enabled;
		bindTyped(StereoKeys.ON, enabled);
	}

	public Slot<Boolean> getOnProperty() {
		return enabled;
	}

	@Override
	public final String getDisplayName() {
		MixerBase<?> st = channel;
		// "N/C" is shown until setState supplies a mixer; an empty name means the mixer finds no
		// channel for this send.
		if (st == null) return "N/C";
		ProcessorModule channel = st.getChannelOf(this);
		if (channel == null) return "";
		return channel.settings.getName().get();
	}
}
