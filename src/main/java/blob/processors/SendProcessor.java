/*
 * Detailed channel strip that pairs a toggle strip and a level strip with an equalizer panel, all
 * fed from the EqualizerBase node passed to bindState.
 */
package blob.processors;

import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.equalizer7.EqualizerBase;
import blob.track.ChannelStrip.DetailedChannelStrip;
import blob.track.ChannelStrip.LevelStrip;
import blob.track.ChannelStrip.ToggleStrip;
import blob.screen.ActivityNavigator;
import blob.dynamicspanel.EqualizerPanel;
import blob.d5.Holder;
import blob.overlay.Overlay;

public final class SendProcessor extends DetailedChannelStrip {
	public final ToggleStrip primary;
	public final LevelStrip secondary;
	public final EqualizerPanel panner;
	public SendProcessor(ActivityNavigator navigator, Holder<String> nameHolder) {
		super(navigator, nameHolder);
		primary = new ToggleStrip(context);
		secondary = new LevelStrip(context);
		panner = new EqualizerPanel(context);
		// Children are registered level strip first, while createChildren lists the toggle strip
		// first; keep both orders in mind when reordering.
		addChild(secondary);
		addChild(primary);
		addChild(panner);
	}
	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixerBase) {
		// Any other node type throws ClassCastException before the base class binds.
		EqualizerBase effectNode = (EqualizerBase) node;
		super.bindState(effectNode, module, mixerBase);
		secondary.bindEqualizer(effectNode);
		primary.bindEqualizer(effectNode);
		panner.applySettings(module, effectNode.getFilter());
	}
	@Override
	public final Overlay[] createChildren() {
		return new Overlay[] {primary, secondary, panner};
	}
}
