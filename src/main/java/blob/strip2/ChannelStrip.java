/*
 * A level panel with three bar knobs that, once given a multiband compressor model, binds them to
 * its high, trim and knee parameters and adds them to an expanded layout.
 */
package blob.strip2;

import blob.band.EqualizerModel;
import blob.delaymods.MultiBandCompModule;
import blob.dial.BarKnob;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.view3.LevelPanel;

public final class ChannelStrip extends LevelPanel {

	public final BarKnob highBand = new BarKnob(context);
	public final BarKnob midBand = new BarKnob(context);
	public final BarKnob lowBand = new BarKnob(context);

	public ChannelStrip(ActivityNavigator context) {
		super(context);
		addChild(this.highBand);
		addChild(this.lowBand);
		addChild(this.midBand);
	}

	@Override
	public final void setModel(EqualizerModel model, MixerBase<?> mixer) {
		// The cast throws ClassCastException for any other EqualizerModel; the knobs are bound
		// before the superclass handles the model.
		MultiBandCompModule m = (MultiBandCompModule) model;
		this.highBand.bindModel(m.highParam);
		this.lowBand.bindModel(m.trimParam);
		this.midBand.bindModel(m.kneeParam);
		super.setModel(model, mixer);
	}

	@Override
	public final void addExtraLayers(ExpandLayout r) {
		r.add(midBand);
		r.add(lowBand);
		r.add(highBand);
	}
}
