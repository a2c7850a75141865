/*
 * Builds a PIA panel on a background image, with four knobs, a five-LED level indicator group and
 * three switches. The LED chain is built as in the FX draw section: a bare first ImageActor, then
 * createLed calls that each receive the previous LED, with only the last one given an image and
 * group entry here. createDrawable places the knobs, the LED group (whose renderer2 is a row of
 * the five LEDs) and the switches by fractions on a GroupLayout anchored to the image.
 * updateLayout fits that result to the section bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.LevelIndicatorGroup;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ExpandLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.toggle.BoundSwitch;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class WingPiaGroup extends ClipGroup {
	public final ImageActor fxBus;
	public final WingPiaKnob pia1Knob;
	public final WingPiaKnob pia2Knob;
	public final WingPiaKnob pia3Knob;
	public final WingPiaKnob pia4Knob;
	public final LevelIndicatorGroup ledFx;
	public final ImageActor ledBase1;
	public final ImageActor ledBase2;
	public final ImageActor ledBase3;
	public final ImageActor ledBase4;
	public final ImageActor ledBase5;
	public final WingPia2wSwitch pia2wSwitch1;
	public final WingPia2wSwitch pia2wSwitch2;
	public final BoundSwitch piaSwitch;
	public WingPiaGroup(ActivityNavigator navigator) {
		super(navigator);
		AbstractMixerScreen context = navigator.app.context;

		float density = Dimens.unit;

		fxBus = new ImageActor(navigator);
		fxBus.setImagePath("wing_fx_2250");
		// The image width is capped at 850 units, below the 1000 used by the other FX panels.
		fxBus.maxWidth = density * 850.0F;
		this.addChild(fxBus);

		// Three knobs sweep 300 while the third sweeps only 120; all four start at 0 through
		// WingPiaKnob.
		pia1Knob = new WingPiaKnob(navigator, 300);
		this.addChild(pia1Knob);
		pia2Knob = new WingPiaKnob(navigator, 300);
		this.addChild(pia2Knob);
		pia3Knob = new WingPiaKnob(navigator, 120);
		this.addChild(pia3Knob);
		pia4Knob = new WingPiaKnob(navigator, 300);
		this.addChild(pia4Knob);

		ledFx = new LevelIndicatorGroup(navigator);
		ledFx.useLessOrEqualMode();
		this.addChild(ledFx);

		ledBase1 = new ImageActor(navigator);
		ledBase1.alpha = -4.253659E37F;

		// Each call reads the final field assigned by the statement before, so the chain order
		// cannot be changed.
		ledBase2 = EffectDispatcher.createLed(ledBase1, "led_base", ledFx, ledBase1, navigator);
		ledBase2.alpha = -4.253659E37F;

		ledBase3 = EffectDispatcher.createLed(ledBase2, "led_base", ledFx, ledBase2, navigator);
		ledBase3.alpha = -4.253659E37F;

		ledBase4 = EffectDispatcher.createLed(ledBase3, "led_base", ledFx, ledBase3, navigator);
		ledBase4.alpha = -4.253659E37F;

		ledBase5 = EffectDispatcher.createLed(ledBase4, "led_base", ledFx, ledBase4, navigator);
		ledBase5.alpha = -4.253659E37F;
		// Only the fifth LED gets its image path and group entry set in this file.
		ledBase5.setImagePath("led_base");
		ledFx.addEntry(ledBase5);

		pia2wSwitch1 = new WingPia2wSwitch(navigator);
		this.addChild(pia2wSwitch1);
		pia2wSwitch2 = new WingPia2wSwitch(navigator);
		this.addChild(pia2wSwitch2);

		// This switch is a plain BoundSwitch with its own images; only the two switches above use
		// the half-scale WingPia2wSwitch.
		piaSwitch = new BoundSwitch(navigator, "wing_pia_sw_off", "wing_pia_sw_on");
		this.addChild(piaSwitch);
	}

	@Override
	public final void updateLayout() {
		PaddingLayout group = ((PaddingLayout)this.createDrawable());
		group.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	@Override
	public final Overlay createDrawable() {
		// No padding values are set on this PaddingLayout.
		PaddingLayout paddingLayout = new PaddingLayout();

		GroupLayout groupLayout = new GroupLayout();
		groupLayout.anchor = fxBus;

		// All four knobs share y 0.310 and a 0.082 by 0.350 box, and differ only in x.
		groupLayout.addChild(pia1Knob, 0.262f, 0.310f, 0.082f, 0.350f);
		groupLayout.addChild(pia2Knob, 0.384f, 0.310f, 0.082f, 0.350f);
		groupLayout.addChild(pia3Knob, 0.540f, 0.310f, 0.082f, 0.350f);
		groupLayout.addChild(pia4Knob, 0.654f, 0.310f, 0.082f, 0.350f);

		// The LED row has 0 units of spacing and a second argument of 2, where the FX draw rows
		// pass 4.
		ExpandLayout expandLayout = new ExpandLayout(Dimens.unit * 0.0f, 2);
		expandLayout.alignment = 1;

		expandLayout.addChild(ledBase1);
		expandLayout.addChild(ledBase2);
		expandLayout.addChild(ledBase3);
		expandLayout.addChild(ledBase4);
		expandLayout.addChild(ledBase5);

		expandLayout.asLayout();
		ledFx.renderer2 = expandLayout;
		// The LED group is centred near the top, spanning 0.455 to 0.545 of the width.
		groupLayout.addChild(ledFx, 0.455f, 0.140f, 0.090f, 0.040f);

		groupLayout.addChild(pia2wSwitch1, 0.400f, 0.720f, 0.060f, 0.200f);
		groupLayout.addChild(pia2wSwitch2, 0.540f, 0.720f, 0.060f, 0.200f);
		// The main switch sits at the top left, at 0.260, 0.050, above the knob row.
		groupLayout.addChild(piaSwitch, 0.260f, 0.050f, 0.050f, 0.200f);

		paddingLayout.child = groupLayout;
		paddingLayout.asLayout();
		return paddingLayout;
	}
}
