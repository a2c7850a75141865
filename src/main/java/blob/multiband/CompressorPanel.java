/*
 * Binds one compressor effect's parameters to a set of knobs and toggle buttons and arranges them
 * in six columns of two controls each. The constructor creates and registers every control.
 * setModel casts the model to CombinatorFx and attaches each control to a parameter before handing
 * the model to the superclass. addExtraLayers then places the controls into the root layout.
 */
package blob.multiband;

import blob.band.EqualizerModel;
import blob.binding4.FloatIntBinding;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.effects5.CombinatorFx;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.view3.LevelPanel;

public final class CompressorPanel extends LevelPanel
{
	/**
	 * Set by setModel and null until the first call.
	 */
	public CombinatorFx params;
	
	public final SoloButton activeButton; 
	public final SoloButton sbcButton;
	public final SoloButton autoReleaseButton;
	public final BarKnob thresholdKnob;
	public final BarKnob ratioKnob;
	public final BarKnob kneeKnob;
	public final BarKnob attackKnob;
	public final BarKnob mixKnob;
	public final SoloButton filter48DbButton;
	public final BarKnob outputKnob;
	public final BarKnob releaseKnob; 
	public final SoloButton grMeter;
	
	@Override
	public final void setModel(EqualizerModel model, MixerBase<?> m) 
	{
		// The model must be a CombinatorFx, or the cast throws ClassCastException before any
		// binding is made.
		CombinatorFx cfx = (CombinatorFx) model;
		params = cfx;
		// The meter button does not follow a boolean slot; its state comes from the integer
		// meterModeParam through an IntEqualityBinding.
		IntEqualityBinding eq = new IntEqualityBinding(cfx.meterModeParam, 0, 1);
		grMeter.bindStateAndShow(eq, true);
		Slot<Boolean> p = params.activeParam;
		activeButton.bindStateAndShow(p, true);
		// Knobs are paired with parameters by this code, not by their names: ratioKnob drives
		// mixParam, kneeKnob drives sbcParam, and mixKnob drives ratioParam through a
		// FloatIntBinding further down.
		thresholdKnob.bindModel(params.thresholdParam);
		ratioKnob.bindModel(params.mixParam);
		kneeKnob.bindModel(params.sbcParam);
		p = params.autoReleaseParam;
		autoReleaseButton.bindStateAndShow(p, true);
		attackKnob.bindModel(params.attackParam);
		p = params.sbcOnParam;
		sbcButton.bindStateAndShow(p, true);
		p = params.filter48DbParam;
		filter48DbButton.bindStateAndShow(p, true);
		FloatIntBinding b = new FloatIntBinding(params.ratioParam);
		mixKnob.bindModel(b);
		outputKnob.bindModel(params.gainParam);
		releaseKnob.bindModel(params.releaseParam);
		// The superclass receives the model only after every control is bound.
		super.setModel(model, m);
	}

	@Override
	public final void addExtraLayers(ExpandLayout root) 
	{
		// Each column holds two controls and is laid out before it is added to root. The six
		// columns run in order: active and meter, threshold and mix, ratio and knee, 48 dB filter
		// and auto release, SBC and attack, output and release.
		ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
		column.addChild(activeButton);
		column.addChild(grMeter);
		column.asLayout();
		root.addChild(column);
		column = new ColumnLayout(Dimens.unit, 0);
		column.addChild(thresholdKnob);
		column.addChild(mixKnob);
		column.asLayout();
		root.addChild(column);
		column = new ColumnLayout(Dimens.unit, 0);
		column.addChild(ratioKnob);
		column.addChild(kneeKnob);
		column.asLayout();
		root.addChild(column);
		column = new ColumnLayout(Dimens.unit, 0);
		column.addChild(filter48DbButton);
		column.addChild(autoReleaseButton);
		column.asLayout();
		root.addChild(column);
		column = new ColumnLayout(Dimens.unit, 0);
		column.addChild(sbcButton);
		column.addChild(attackKnob);
		column.asLayout();
		root.addChild(column);
		column = new ColumnLayout(Dimens.unit, 0);
		column.addChild(outputKnob);
		column.addChild(releaseKnob);
		column.asLayout();
		root.addChild(column);
	}

	
	public CompressorPanel(ActivityNavigator b) 
	{
		super(b);

		SoloButton activeButton = (this.activeButton = new SoloButton(context, "Active"));
		SoloButton sbcButton = (this.sbcButton = new SoloButton(context, "SBC"));
		SoloButton autoReleaseButton = (this.autoReleaseButton = new SoloButton(context, "Auto Rel."));
		thresholdKnob = new BarKnob(context);
		BarKnob ratioKnob = (this.ratioKnob = new BarKnob(context));
		kneeKnob = new BarKnob(context);
		attackKnob = new BarKnob(context);
		mixKnob = new BarKnob(context);
		SoloButton filter48DbButton = (this.filter48DbButton = new SoloButton(context, "48dB/oct"));
		outputKnob = new BarKnob(context);
		releaseKnob = new BarKnob(context);
		SoloButton grMeter = (this.grMeter = new SoloButton(context, "GR Meter"));
		addChild(activeButton);
		addChild(sbcButton);
		addChild(autoReleaseButton);
		addChild(thresholdKnob);
		addChild(ratioKnob);
		addChild(kneeKnob);
		addChild(attackKnob);
		addChild(mixKnob);
		addChild(filter48DbButton);
		addChild(grMeter);
		addChild(outputKnob);
		addChild(releaseKnob);
	}
}
