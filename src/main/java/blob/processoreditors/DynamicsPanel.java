/*
 * Channel-strip editor that shows a toggle strip, a level strip, a one-knob group and a filter
 * panel, all bound to one equalizer-based configuration. The constructor adds the four children as
 * actors, bindState wires each of them to the model, and createChildren returns them in the same
 * order they were added.
 */
package blob.processoreditors;

import blob.dynamics10.DynamicsEditor;
import blob.equalizer7.EqualizerBase;
import blob.filterui.FilterControlPanel;
import blob.d5.Holder;
import blob.dial.BarKnob;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.track.ChannelStrip;

public final class DynamicsPanel extends ChannelStrip.DetailedChannelStrip {
	public final ChannelStrip.ToggleStrip dynamicsNode = new ChannelStrip.ToggleStrip(context);
	public final ChannelStrip.LevelStrip gainNode = new ChannelStrip.LevelStrip(context);
	public final DynamicsView dynamicsView = new DynamicsView(context);
	public final FilterControlPanel outputNode = new FilterControlPanel(context);

	public DynamicsPanel(ActivityNavigator holder, Holder<String> curveKey) {
		super(holder, curveKey);

		addActor(dynamicsNode);
		addActor(gainNode);
		addActor(dynamicsView);
		addActor(outputNode);
	}

	@Override public final void bindState(ContainerNode source, ProcessorModule target, MixerBase context) {
		// The source must be an EqualizerBase; any other ContainerNode throws ClassCastException
		// here, before the base class is bound.
		EqualizerBase conf = (EqualizerBase) source;
		super.bindState(conf, target, context);

		ChannelStrip.ToggleStrip compNode = dynamicsNode;
		compNode.bindEqualizer(conf);

		gainNode.bindEqualizer(conf);

		BarKnob bnView = dynamicsView.curveNode;
		// The knob is bound to the accent parameter looked up by typed key on the configuration,
		// not to a field of it.
		bnView.bindModel(conf.getTyped(DynamicsEditor.ACCENT_PARAM));

		outputNode.setFilter(target, conf.getFilter());
	}

	@Override public final Overlay[] createChildren() {
		return new Overlay[] { dynamicsNode, gainNode, dynamicsView, outputNode };
	}

	public static final class DynamicsView extends ChannelStrip.GroupStrip {
		public final BarKnob curveNode = new BarKnob(context);

		public DynamicsView(ActivityNavigator navigator) {
			super(navigator);

			addActor(curveNode);
		}
	}
}
