/*
 * Callback for a stereo link flag that applies the new state to both sides through the owner's
 * applyLink: part 0 with the left slot and part 1 with the right.
 */
package blob.routing3;

import blob.binding7.Callback;
import blob.routing13.LevelSource;

public final class StereoLinkCallback implements Callback {
	@Override
	public final void onValueChanged (Object par_1, Object source_) {
		// A null value fails with NullPointerException when it is unboxed for applyLink.
		Boolean state_ = (Boolean) par_1;
		owner.applyLink(state_, 0, channel, leftSlot);
		owner.applyLink(state_, 1, channel, rightSlot);
	}
	public StereoLinkCallback(blob.binding.EffectModule channel_, LevelSource left_, LevelSource right_, FxRoutingBase owner_) {
		this.channel = channel_;
		this.leftSlot = left_;
		this.rightSlot = right_;
		this.owner = owner_;
	}
	public final blob.binding.EffectModule channel;
	public final LevelSource leftSlot;
	public final LevelSource rightSlot;
	public final FxRoutingBase owner;
}
