/*
 * Builds one of two front panels for an equalizer strip, chosen by the constructor's mode: mode 1
 * gets a BaxandallEqPanel, and any other value a BandPanel wrapping a Comp160Panel. Layout, bounds
 * and binding switch on the same mode. bindState therefore needs the owner type that matches the
 * chosen panel.
 */
package blob.equalizer6;

import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.fxpanel.BaxandallEqPanel;
import blob.fxpanel.Comp160Panel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class TwoBandEffect extends BaseStrip {
	public TwoBandEffect(ActivityNavigator context, int effect) {
		super(context);
		this.mode = effect;
		switch (this.mode) {
			case 1:
				this.effect = new BaxandallEqPanel(this.context);
				this.addChild(this.effect);
				break;
			default:
				this.effect = new BandPanel<>(this.context, new Comp160Panel(this.context));
				this.addChild(this.effect);
				break;
		}
	}
	
	/**
	 * Fixed at construction; read by every switch below.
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
		// Mode 1 passes the bounds directly to the Baxandall panel without the base setBounds.
		switch (this.mode) {
			case 1:
				((BaxandallEqPanel)this.effect).setBounds(x, y, width, height);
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
				Comp160Panel panel = (Comp160Panel)bandPanel.container;
				panel.comp160FaderA.bindValue(equalizer.getDepth());
				panel.comp160FaderB.bindValue(equalizer.getTreble());
				panel.comp160FaderC.bindValue(equalizer.getPreamp());
				// The gain display gets linear bars before it is fed the equalizer state.
				panel.comp160Gain.buildBars(ParamCurveSet.LINEAR_SCALE, true);
				panel.comp160Gain.setSource(equalizer.state);
				break;
			default:
				// Reached for every mode other than 0; the owner must be an EqualizerModel and
				// effect the BaxandallEqPanel built for mode 1.
				EqualizerModel model = (EqualizerModel)owner;
				BaxandallEqPanel eqPanel = (BaxandallEqPanel)this.effect;
				// Bands A to F run from low cut through the low and high sections to high cut,
				// bound by parameter name.
				eqPanel.baxBandA.bindValue(model.bindByName("lowcut"));
				eqPanel.baxBandB.bindValue(model.bindByName("lowfreq"));
				eqPanel.baxBandC.bindValue(model.bindByName("lowgain"));
				eqPanel.baxBandD.bindValue(model.bindByName("highgain"));
				eqPanel.baxBandE.bindValue(model.bindByName("highfreq"));
				eqPanel.baxBandF.bindValue(model.bindByName("highcut"));
				break;
		}
	}
}
