/*
 * Channel-strip view that adds a toggle strip, a meter strip set to prefer balance, and an
 * equalizer panel to the detailed strip. The constructor builds and registers the three children.
 * bindState must then receive an EqualizerBase node: it hands the node to both strips and passes
 * the node's filter to the panel.
 */
package blob.processors;

import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.equalizer7.EqualizerBase;
import blob.track.ChannelStrip.DetailedChannelStrip;
import blob.track.ChannelStrip.MeterStrip;
import blob.track.ChannelStrip.ToggleStrip;
import blob.screen.ActivityNavigator;
import blob.dynamicspanel.EqualizerPanel;
import blob.d5.Holder;
import blob.overlay.Overlay;

public final class GroupProcessor extends DetailedChannelStrip {
	public final ToggleStrip primary;
	public final MeterStrip secondary;
	public final EqualizerPanel panner;
	public GroupProcessor(ActivityNavigator navigator, Holder<String> nameHolder) {
		super(navigator, nameHolder);
		primary = new ToggleStrip(context);
		secondary = new MeterStrip(context);
		secondary.preferBalance = true;
		panner = new EqualizerPanel(context);
		addChild(primary);
		addChild(secondary);
		addChild(panner);
	}
	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixerBase) {
		// A node of any other type throws ClassCastException here, before any child is bound.
		EqualizerBase eqNode = (EqualizerBase) node;
		super.bindState(eqNode,module,mixerBase);

		primary.bindEqualizer(eqNode);
		secondary.bindEqualizer(eqNode);
		panner.applySettings(module, eqNode.getFilter());
	}
	@Override
	public final Overlay[] createChildren() {
		return new Overlay[]{primary, secondary, panner};
	}
}
