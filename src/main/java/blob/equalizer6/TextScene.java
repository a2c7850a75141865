/*
 * Strip that binds an EqualizerBase to a WingTubeCompSection inside a BandPanel. bindState casts
 * the node, gives the wrapper the settings and module, connects two parameters to the tube knobs,
 * builds linear-scale bars on the fader fed by the equalizer state, and binds the band index as
 * the section's source value.
 */
package blob.equalizer6;

import blob.equalizer7.EqualizerBase;
import blob.fxpanel.WingTubeCompSection;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

/**
 * Strip that shows an EqualizerBase through a WingTubeCompSection wrapped in a BandPanel.
 */
public final class TextScene extends BaseStrip<EqualizerBase> {
	public final BandPanel<WingTubeCompSection> wrapper;

	public TextScene(ActivityNavigator navigator) {
		super(navigator);
		wrapper = new BandPanel<>(context,new WingTubeCompSection(context));
		addChild(wrapper);
	}
	@Override
	public final void updateLayout() {
		// The wrapper fills the whole strip.
		wrapper.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
		// The node must be an EqualizerBase, or the cast throws ClassCastException.
		var equalizer = (EqualizerBase)node;
		wrapper.bindSettings(equalizer,module);
		WingTubeCompSection section = wrapper.container;
		section.tubeKnob1.bindModel(equalizer.getPreamp());
		section.tubeKnob2.bindModel(equalizer.getDepth());
		section.tubeFader.buildBars(ParamCurveSet.LINEAR_SCALE, true);
		section.tubeFader.setSource(equalizer.state);
		section.tubeSource.bindValueSource(equalizer.getBandIndex());
	}
}
