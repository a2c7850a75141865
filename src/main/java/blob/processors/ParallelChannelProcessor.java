/*
 * Simple channel strip extended with toggle and meter strips, an equalizer panel, a parallel mixer
 * and a soft-knee section. bindState casts the node to EqualizerBase, binds each child from it,
 * and applies the bypass flag to the toggle strip last.
 */
package blob.processors;

import blob.qu.CompressorPage.SoftKneeSection;
import blob.model.ContainerNode;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.equalizer7.EqualizerBase;
import blob.track.ChannelStrip.MeterStrip;
import blob.track.ChannelStrip.SimpleChannelStrip;
import blob.track.ChannelStrip.ToggleStrip;
import blob.screen.ActivityNavigator;
import blob.dynamicspanel.EqualizerPanel;
import blob.dynamicspanel.ParallelMixer;
import blob.d5.Holder;
import blob.overlay.Overlay;

public final class ParallelChannelProcessor extends SimpleChannelStrip {
	public final ToggleStrip primary = new ToggleStrip(context);
	public final MeterStrip secondary = new MeterStrip(context);
	public final EqualizerPanel panner = new EqualizerPanel(context);
	public final ParallelMixer parallel = new ParallelMixer(context);
	public final SoftKneeSection effects = new SoftKneeSection(context);

	/**
	 * Nothing in this class sets it; a new value takes effect at the next bindState call.
	 */
	public boolean bypass;

	public ParallelChannelProcessor(ActivityNavigator navigator, Holder<String> nameHolder) {
		super(navigator, nameHolder);
		secondary.preferBalance = true;
		addChild(primary);
		addChild(secondary);
		addChild(panner);
		addChild(parallel);
		addChild(effects);
	}

	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixerBase) {
		EqualizerBase effectNode = (EqualizerBase) node;
		super.bindState(effectNode, module, mixerBase);
		primary.bindEqualizer(effectNode);
		secondary.bindEqualizer(effectNode);

		panner.applySettings(module, effectNode.getFilter());
		// The parallel mixer is bound only for nodes with a child container named parallel; the
		// lookup result itself is only null-checked.
		DataModelNode findChildResult = effectNode.findChildContainer("parallel");
		if (findChildResult != null) {
			parallel.applySettings(effectNode);
		} else {
			parallel.visible = false;
		}

		// This runs after the other children are bound, so bypass is checked against the toggle
		// strip's visibility as binding left it.
		effects.applyChannelState(effectNode);

		// the primary strip stays hidden while bypass is set
		if (primary.visible) primary.visible = !bypass;
	}

	@Override
	public final Overlay[] createChildren() {
		return new Overlay[]{primary, secondary, panner, parallel, effects};
	}
}
