/*
 * Builds one of three front panels for an equalizer strip, chosen by the mode passed at
 * construction, and routes layout and parameter binding to that panel. Mode 1 gets a PeakEqPanel,
 * mode 2 a SoulEqPanel, and any other value a BandPanel wrapping a TubeCompPanel. updateLayout,
 * setBounds and bindState all switch on the same mode and cast both the stored panel and the owner
 * node to the types that mode expects. The model passed to bindState must therefore match the
 * panel chosen here.
 */
package blob.equalizer6;

import blob.binding4.FloatIntBinding;
import blob.strip5.SoloButton;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.eq5.MultiBandEqualizer;
import blob.fxpanel.PeakEqPanel;
import blob.fxpanel.SoulEqPanel;
import blob.fxpanel.TubeCompPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class EightBandEffect extends BaseStrip {
	public EightBandEffect(ActivityNavigator context, int effect) {
		super(context);
		this.mode = effect;
		switch (this.mode) {
			case 1:
				this.effect = new PeakEqPanel(this.context);
				this.addChild(this.effect);
				break;
			case 2:
				this.effect = new SoulEqPanel(this.context);
				this.addChild(this.effect);
				break;
			default:
				this.effect = new BandPanel<>(this.context, new TubeCompPanel(this.context));
				this.addChild(this.effect);
				break;
		}
	}
	
	/**
	 * Fixed at construction; every later switch reads it to learn which concrete panel effect
	 * holds.
	 */
	public final int mode;
	
	public final SimpleActorGroup effect;
	
	@Override
	public void updateLayout() {
		// Mode 0 sizes the BandPanel to this strip's stored bounds and mode 2 does the same for
		// the soul panel; all other modes defer to the base layout.
		switch (this.mode) {
			case 0:
				((BandPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			case 2:
				((SoulEqPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			default:
				super.updateLayout();
				break;
		}
	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		// In mode 1 the new bounds go straight to the peak panel without passing through the base
		// setBounds; every other mode uses the base method.
		switch (this.mode) {
			case 1:
				((PeakEqPanel)this.effect).setBounds(x, y, width, height);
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
				// The shared limiter and equalizer blocks are attached to the module first, before
				// the tube panel's own controls are wired.
				bandPanel.bindSettings(equalizer, module);
				TubeCompPanel panel = (TubeCompPanel)bandPanel.container;
				panel.compCbSlider1.bindValue(equalizer.getPreamp());
				panel.compCbSlider2.bindValue(equalizer.getDepth());
				panel.compCbSlider3.bindValue(equalizer.getTreble());
				panel.compCbSlider4.bindValue(equalizer.getGain());
				panel.compCbSlider5.bindValue(equalizer.getQ());
				// The band index is wrapped in a FloatIntBinding so that a float slider can drive
				// it.
				panel.compCbSlider6.bindValue(new FloatIntBinding(equalizer.getBandIndex()));
				// The meter's bars are built on a linear scale before the meter is given the
				// equalizer state to display.
				panel.tubeCbMeter.buildBars(ParamCurveSet.LINEAR_SCALE, true);
				panel.tubeCbMeter.setSource(equalizer.state);
				break;
			case 1:
				EqualizerModel model = (EqualizerModel)owner;
				PeakEqPanel eqPanel = (PeakEqPanel)this.effect;
				// Each knob is looked up by parameter name, so these strings must match the names
				// the model exposes.
				eqPanel.eqAlpKnob1.bindValue(model.bindByName("lowfreq"));
				eqPanel.eqAlpKnob2.bindValue(model.bindByName("lowgain"));
				eqPanel.eqAlpKnob3.bindValue(model.bindByName("lowmidfreq"));
				eqPanel.eqAlpKnob4.bindValue(model.bindByName("lowmidgain"));
				eqPanel.eqAlpKnob5.bindValue(model.bindByName("highmidfreq"));
				eqPanel.eqAlpKnob6.bindValue(model.bindByName("highmidgain"));
				eqPanel.eqAlpKnob7.bindValue(model.bindByName("highfreq"));
				eqPanel.eqAlpKnob8.bindValue(model.bindByName("highgain"));
				SoloButton lfPeakKnob = eqPanel.lfPeakKnob;
				lfPeakKnob.bindStateAndShow(model.bindByName("lowtype") , true);
				SoloButton hfPeakKnob = eqPanel.hfPeakKnob;
				hfPeakKnob.bindStateAndShow(model.bindByName("hightype"), true);
				lfPeakKnob.bindStateAndShow(model.bindByName("lowtype"), true);
				hfPeakKnob.bindStateAndShow(model.bindByName("hightype"), true);
				break;
			default:
				// Reached for every mode except 0 and 1; the owner must be a MultiBandEqualizer
				// and effect the SoulEqPanel built for mode 2, or a cast throws.
				applyParams((MultiBandEqualizer)(EqualizerModel)owner);
				break;
		}
	}
	
	public void applyParams(MultiBandEqualizer params) {
		// Slider numbers do not follow parameter order: gains sit on sliders 2 to 5, while
		// frequencies and Q use 6 to 11.
		SoulEqPanel eqPanel = (SoulEqPanel)this.effect;
		eqPanel.soulLedEqIn.bindState(params.enabled);
		eqPanel.soulSlider1.bindValue(params.mix);
		eqPanel.soulSlider6.bindValue(params.lowFreq);
		eqPanel.soulSlider2.bindValue(params.lowGain);
		eqPanel.soulSlider8.bindValue(params.lowMidFreq);
		eqPanel.soulSlider3.bindValue(params.lowMidGain);
		eqPanel.soulSlider7.bindValue(params.lowMidQ);
		eqPanel.soulSlider10.bindValue(params.highMidFreq);
		eqPanel.soulSlider4.bindValue(params.highMidGain);
		eqPanel.soulSlider9.bindValue(params.highMidQ);
		eqPanel.soulSlider11.bindValue(params.highFreq);
		eqPanel.soulSlider5.bindValue(params.highGain);
		eqPanel.soulLedF3.bindState(params.lowMidF3On);
		eqPanel.soulLedFx3.bindState(params.highMidX3On);
	}
}
