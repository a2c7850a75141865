/*
 * Strip that binds an EqualizerBase to an EqPanel2 inside a BandPanel. bindState casts the node,
 * gives the wrapper the settings and module, connects five equalizer parameters to the panel's
 * band controls, and builds linear-scale bars on the gain knob, fed by the equalizer state.
 */
package blob.equalizer6;

import blob.equalizer7.EqualizerBase;
import blob.fxpanel.EqPanel2;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

/**
 * Strip that shows an EqualizerBase through an EqPanel2 wrapped in a BandPanel.
 */
public final class ImageScene extends BaseStrip<EqualizerBase> {
	public final BandPanel<EqPanel2> wrapper;
	public ImageScene(ActivityNavigator navigator) {
		super(navigator);
		wrapper = new BandPanel<>(context,new EqPanel2(context));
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
		EqPanel2 panel = wrapper.container;
		panel.bandTop.bindModel(equalizer.getPreamp());
		panel.bandLow.bindModel(equalizer.getDepth());
		panel.bandLowMid.bindModel(equalizer.getTreble());
		panel.bandHighMid.bindModel(equalizer.getGain());
		panel.bandHigh.bindModel(equalizer.getQ());
		// The bars are built before the source is set on the knob.
		panel.gainKnob.buildBars(ParamCurveSet.LINEAR_SCALE, true);
		panel.gainKnob.setSource(equalizer.state);
	}
}
