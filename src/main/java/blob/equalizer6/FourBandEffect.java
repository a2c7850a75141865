/*
 * Builds one of three front panels for an equalizer strip, chosen by the constructor's mode, and
 * routes layout and parameter binding to it. Mode 1 gets a PassiveEqPanel, mode 2 a WingEvenPanel,
 * and any other value a BandPanel wrapping a BritCompPanel. Each method switches on the same mode
 * and casts the stored panel accordingly, so bindState must receive the owner type that mode
 * expects.
 */
package blob.equalizer6;

import blob.binding4.IntEqualityBinding;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.eq5.EqBandsPanel;
import blob.fxpanel.BritCompPanel;
import blob.fxpanel.PassiveEqPanel;
import blob.fxpanel.WingEvenPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class FourBandEffect extends BaseStrip {
	public FourBandEffect(ActivityNavigator context, int effect) {
		super(context);
		this.mode = effect;
		switch (this.mode) {
			case 1:
				this.effect = new PassiveEqPanel(this.context);
				this.addChild(this.effect);
				break;
			case 2:
				this.effect = new WingEvenPanel(this.context);
				this.addChild(this.effect);
				break;
			default:
				this.effect = new BandPanel<>(this.context, new BritCompPanel(this.context));
				this.addChild(this.effect);
				break;
		}
	}
	
	/**
	 * Fixed at construction; the three switches below depend on it.
	 */
	public final int mode;
	
	public final SimpleActorGroup effect;
	
	@Override
	public void updateLayout() {
		// Mode 0 sizes the BandPanel and mode 2 the wing panel to this strip's bounds; other modes
		// use the base layout.
		switch (this.mode) {
			case 0:
				((BandPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			case 2:
				((WingEvenPanel)this.effect).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			default:
				super.updateLayout();
				break;
		}
	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Mode 1 sends the bounds straight to the passive panel without calling the base
		// setBounds.
		switch (this.mode) {
			case 1:
				((PassiveEqPanel)this.effect).setBounds(x, y, width, height);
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
				BritCompPanel panel = (BritCompPanel)bandPanel.container;
				// Five equalizer values map onto the five sliders, with Q on the last one.
				panel.britCompSlider1.bindValue(equalizer.getDepth());
				panel.britCompSlider2.bindValue(equalizer.getTreble());
				panel.britCompSlider3.bindValue(equalizer.getPreamp());
				panel.britCompSlider4.bindValue(equalizer.getGain());
				panel.britCompSlider5.bindValue(equalizer.getQ());
				// The meter is given linear bars before it is fed the equalizer state.
				panel.compressorMeter.buildBars(ParamCurveSet.LINEAR_SCALE, true);
				panel.compressorMeter.setSource(equalizer.state);
				break;
			case 1:
				EqualizerModel model = (EqualizerModel)owner;
				PassiveEqPanel eqPanel = (PassiveEqPanel)this.effect;
				// The knobs read parameters by short names such as "bboost" and "hsfreq", which
				// must match the model's names.
				eqPanel.knob1.bindValue(model.bindByName("bboost"));
				eqPanel.knob2.bindValue(model.bindByName("batten"));
				eqPanel.knob3.bindValue(model.bindByName("bfreq"));
				eqPanel.knob4.bindValue(model.bindByName("bbwidth"));
				eqPanel.knob5.bindValue(model.bindByName("mboost"));
				eqPanel.knob6.bindValue(model.bindByName("hatten"));
				eqPanel.knob7.bindValue(model.bindByName("mfreq"));
				eqPanel.knob8.bindValue(model.bindByName("hsfreq"));
				break;
			default:
				// Reached for every mode except 0 and 1; the owner must be an EqBandsPanel and
				// effect the WingEvenPanel built for mode 2.
				applyParams((EqBandsPanel)(EqualizerModel)owner);
				break;
		}
	}
	
	public void applyParams(EqBandsPanel params) {
		WingEvenPanel eqPanel = (WingEvenPanel)this.effect;
		eqPanel.onLight.bindState(params.enabled);
		// Mix is fetched by key through getTyped rather than from a field, unlike the other
		// parameters.
		eqPanel.wingKnob1.bindValue(params.getTyped(ParamKeys.MIX));
		eqPanel.wingKnob2.bindValue(params.gain);
		eqPanel.dial1.bindValue(params.lowFreq);
		eqPanel.wingKnob3.bindValue(params.lowGain);
		eqPanel.dial2.bindValue(params.midFreq);
		eqPanel.wingKnob4.bindValue(params.midGain);
		// The high-Q light does not read midQ directly; an IntEqualityBinding built from midQ with
		// the values 1 and 0 supplies its state.
		eqPanel.hiQLight.bindState(new IntEqualityBinding(params.midQ, 1, 0));
		eqPanel.dial3.bindValue(params.highFreq);
		eqPanel.wingKnob5.bindValue(params.highGain);
	}
}
