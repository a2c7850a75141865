/*
 * Stereo meter titled "Out" whose two channels take slots C and D of a channel state.
 */
package blob.effects19;

import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.rack3.ChannelState;

public final class OutputBus extends BusBase {
	public OutputBus(MixerBase<?> mixerBase, ActivityNavigator navigator) { super(mixerBase, navigator, "Out"); }

	public final void applyOutputs(ChannelState state) {
		this.setChannelLevel(0, state.slotC);
		this.setChannelLevel(1, state.slotD);
		PeakMeter[] meters = this.channels;
		// The bus is visible when either channel meter is, and hidden only when both are.
		this.visible = meters[0].visible || meters[1].visible;
	}
}
