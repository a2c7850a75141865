/*
 * Builds one of three front panels for an equalizer strip, chosen by the constructor's mode, and
 * routes layout and binding to it. Mode 1 gets a VintageEqPanel, mode 2 a PulsarPanel, and any
 * other value a BandPanel wrapping a WingEqSection. In mode 1 the frequency choices are rows of
 * buttons that all share one parameter slot, each button matching a different target value.
 * bindState casts the owner to the model type the chosen panel needs.
 */
package blob.equalizer6;

import blob.binding4.FloatToBooleanProperty;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.eq5.ParametricEqualizer;
import blob.fxpanel.PulsarPanel;
import blob.fxpanel.VintageEqPanel;
import blob.fxpanel.WingEqSection;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class FiveBandEffect extends BaseStrip {
	public FiveBandEffect(ActivityNavigator context, int effect) {
		super(context);
		this.mode = effect;
		switch (this.mode) {
			case 1:
				this.effect = new VintageEqPanel(this.context);
				this.addChild(this.effect);
				break;
			case 2:
				this.effect = new PulsarPanel(this.context);
				this.addChild(this.effect);
				break;
			default:
				this.effect = new BandPanel<>(this.context, new WingEqSection(this.context));
				this.addChild(this.effect);
				break;
		}
	}
	
	/**
	 * Fixed at construction; the layout, bounds and binding switches all read it.
	 */
	public final int mode;
	
	public final SimpleActorGroup effect;
	
	@Override
	public void updateLayout() {
		// Mode 0 sizes the BandPanel and mode 2 the Pulsar panel to this strip's bounds; other
		// modes use the base layout.
		switch (this.mode) {
			case 0:
				((BandPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			case 2:
				((PulsarPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			default:
				super.updateLayout();
				break;
		}
	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Mode 1 hands the bounds directly to the vintage panel and skips the base setBounds.
		switch (this.mode) {
			case 1:
				((VintageEqPanel)this.effect).setBounds(x, y, width, height);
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
				WingEqSection panel = (WingEqSection)bandPanel.container;
				// Four equalizer values drive the wing section's band controls.
				panel.eqBand3.bindValue(equalizer.getPreamp());
				panel.eqBand1.bindValue(equalizer.getDepth());
				panel.eqBand2.bindValue(equalizer.getGain());
				panel.eqBand4.bindValue(equalizer.getQ());
				// The fader gets linear bars and is then fed the equalizer state as a display.
				panel.eqFader.buildBars(ParamCurveSet.LINEAR_SCALE, true);
				panel.eqFader.setSource(equalizer.state);
				break;
			case 1:
				EqualizerModel model = (EqualizerModel)owner;
				// The low-frequency slot is fetched once and shared by four buttons. Each
				// FloatToBooleanProperty pairs it with one target, spaced by one third across 0 to
				// 1, so 0.6666667 belongs to the 110 Hz button.
				Slot bindByName = model.bindByName("lowfreq");
				VintageEqPanel eqPanel = (VintageEqPanel)this.effect;
				eqPanel.knob35Hz.bindStateAndShow(new FloatToBooleanProperty(0.0f, bindByName), true);
				eqPanel.knob60Hz.bindStateAndShow(new FloatToBooleanProperty(0.33333334f, bindByName), true);
				eqPanel.knob110Hz.bindStateAndShow(new FloatToBooleanProperty(0.6666667f, bindByName), true);
				eqPanel.knob220Hz.bindStateAndShow(new FloatToBooleanProperty(1.0f, bindByName), true);
				// Gain parameter names here, such as "himidgain" and "higain", must match this
				// model's names exactly.
				eqPanel.eqVinKnob1.bindValue(model.bindByName("lowgain"));
				eqPanel.eqVinKnob2.bindValue(model.bindByName("lowmidgain"));
				eqPanel.eqVinKnob3.bindValue(model.bindByName("himidgain"));
				eqPanel.eqVinKnob4.bindValue(model.bindByName("higain"));
				// The low-mid and high-mid selectors have three positions each, so their targets
				// step by one half: 0, 0.5 and 1.
				Slot bindByName2 = model.bindByName("lowmidfreq");
				eqPanel.knob360Hz.bindStateAndShow(new FloatToBooleanProperty(0.0f, bindByName2), true);
				eqPanel.knob700Hz.bindStateAndShow(new FloatToBooleanProperty(0.5f, bindByName2), true);
				eqPanel.knob1600Hz.bindStateAndShow(new FloatToBooleanProperty(1.0f, bindByName2), true);
				Slot bindByName3 = model.bindByName("himidfreq");
				eqPanel.knob3200Hz.bindStateAndShow(new FloatToBooleanProperty(0.0f, bindByName3), true);
				eqPanel.knob4800Hz.bindStateAndShow(new FloatToBooleanProperty(0.5f, bindByName3), true);
				eqPanel.knob7200Hz.bindStateAndShow(new FloatToBooleanProperty(1.0f, bindByName3), true);
				break;
			default:
				// Reached for every mode except 0 and 1; the owner must be a ParametricEqualizer
				// and effect the PulsarPanel built for mode 2.
				applyParams((ParametricEqualizer)(EqualizerModel)owner);
				break;
		}
	}
	
	public void applyParams(ParametricEqualizer params) {
		// Ring controls take the frequency parameters, and the plain controls take boost, dip,
		// attenuation and width; the two buttons carry eq1On and eq5On.
		PulsarPanel eqPanel = (PulsarPanel)this.effect;
		eqPanel.pulsarButtonA.bindState(params.eq1On);
		eqPanel.pulsarButtonB.bindState(params.eq5On);
		eqPanel.pulsarRingA.bindValue(params.lowMidFreq);
		eqPanel.pulsarA.bindValue(params.lowMidBoost);
		eqPanel.pulsarRingB.bindValue(params.midFreq);
		eqPanel.pulsarB.bindValue(params.midDip);
		eqPanel.pulsarRingC.bindValue(params.highMidFreq);
		eqPanel.pulsarC.bindValue(params.highMidBoost);
		eqPanel.pulsarF.bindValue(params.lowAtt);
		eqPanel.pulsarRingD.bindValue(params.lowFreq);
		eqPanel.pulsarD.bindValue(params.lowBoost);
		eqPanel.pulsarG.bindValue(params.highWidth);
		eqPanel.pulsarRingE.bindValue(params.highFreq);
		eqPanel.pulsarH.bindValue(params.highAtt);
		eqPanel.pulsarRingF.bindValue(params.highAttFreq);
		eqPanel.pulsarE.bindValue(params.highBoost);
	}
}
