/*
 * Builds one of two front panels for an equalizer strip, chosen by the mode passed at
 * construction: mode 1 gets a TubeCompressorEffect, and any other value a BandPanel wrapping an
 * Fc670Panel. Layout, bounds and binding each switch on the same mode. bindState casts the owner
 * to the model type the chosen panel needs.
 */
package blob.equalizer6;

import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.fxpanel.Fc670Panel;
import blob.fxpanel.TubeCompressorEffect;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class ThreeBandEffect extends BaseStrip {
	public ThreeBandEffect(ActivityNavigator context, int effect) {
		super(context);
		this.mode = effect;
		switch (this.mode) {
			case 1:
				this.effect = new TubeCompressorEffect(this.context);
				this.addChild(this.effect);
				break;
			default:
				this.effect = new BandPanel<>(this.context, new Fc670Panel(this.context));
				this.addChild(this.effect);
				break;
		}
	}
	
	/**
	 * Fixed at construction; every switch below reads it.
	 */
	public final int mode;
	
	public final SimpleActorGroup effect;
	
	@Override
	public void updateLayout() {
		// Only mode 0 sizes the BandPanel here; other modes use the base layout.
		switch (this.mode) {
			case 0:
				((BandPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			default:
				super.updateLayout();
				break;
		}
	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Mode 1 sends the bounds straight to the tube panel and skips the base setBounds.
		switch (this.mode) {
			case 1:
				((TubeCompressorEffect)this.effect).setBounds(x, y, width, height);
				break;
			default:
				super.setBounds(x, y, width, height);
				break;
		}
	}
	
	@Override
	public final void bindState(ContainerNode owner, ProcessorModule module, MixerBase session) {
		switch (this.mode) {
			case 0:
				EqualizerBase equalizer = (EqualizerBase)owner;
				BandPanel bandPanel = (BandPanel)this.effect;
				bandPanel.bindSettings(equalizer, module);
				Fc670Panel panel = (Fc670Panel)bandPanel.container;
				panel.ratioKnob.bindValue(equalizer.getPreamp());
				panel.thresholdKnob.bindValue(equalizer.getDepth());
				panel.outputKnob.bindValue(equalizer.getGain());
				// attackKnob is given bars and the equalizer state, so it serves as a level
				// display rather than a bound value.
				panel.attackKnob.buildBars(ParamCurveSet.LINEAR_SCALE, true);
				panel.attackKnob.setSource(equalizer.state);
				break;
			default:
				// Reached for every mode other than 0; the owner must be an EqualizerModel and
				// effect the TubeCompressorEffect built for mode 1.
				EqualizerModel model = (EqualizerModel)owner;
				TubeCompressorEffect eqPanel = (TubeCompressorEffect)this.effect;
				// Knobs 1 to 3 take the band frequencies and knobs 4 to 6 the matching gains,
				// looked up by name.
				eqPanel.channelKnob1.bindValue(model.bindByName("lowfreq"));
				eqPanel.channelKnob2.bindValue(model.bindByName("midfreq"));
				eqPanel.channelKnob3.bindValue(model.bindByName("highfreq"));
				eqPanel.channelKnob4.bindValue(model.bindByName("lowgain"));
				eqPanel.channelKnob5.bindValue(model.bindByName("midgain"));
				eqPanel.channelKnob6.bindValue(model.bindByName("highgain"));
				break;
		}
	}
}
