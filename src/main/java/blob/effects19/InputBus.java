/*
 * Stereo meter titled "In" whose two channels take slots A and B of a channel state.
 */
package blob.effects19;

import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.rack3.ChannelState;

public final class InputBus extends BusBase {
	public InputBus(MixerBase<?> mixerBase, ActivityNavigator navigator) { super(mixerBase, navigator, "In"); }

	public final void applyInputs(ChannelState state) {
		this.setChannelLevel(0, state.slotA);
		this.setChannelLevel(1, state.slotB);
		PeakMeter[] meters = this.channels;
		// The bus is visible when either channel meter is, and hidden only when both are.
		this.visible = meters[0].visible || meters[1].visible;
	}
}
