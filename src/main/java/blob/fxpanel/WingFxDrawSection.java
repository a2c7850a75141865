/*
 * Builds an FX panel on a background image, with two eight-LED level indicator groups, five send
 * knobs, two pan knobs and two LED panels. Each LED chain starts with a bare ImageActor. Each
 * following LED comes from EffectDispatcher.createLed, which receives the previous LED and the
 * chain's group. The last LED of each chain is the only one given an image path and added to its
 * group in this file. createDrawable lays each chain out in an ExpandLayout, stores it as the
 * group's renderer2, and places groups, knobs and panels by fractions on a GroupLayout anchored to
 * the image; updateLayout fits the padded result to the bounds.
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
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class WingFxDrawSection extends ClipGroup {
	public final ImageActor fxBus;
	public final LevelIndicatorGroup ledBusA;
	public final ImageActor ledA1;
	public final ImageActor ledA2;
	public final ImageActor ledA3;
	public final ImageActor ledA4;
	public final ImageActor ledA5;
	public final ImageActor ledA6;
	public final ImageActor ledA7;
	public final ImageActor ledA8;
	public final LevelIndicatorGroup ledBusB;
	public final ImageActor ledB1;
	public final ImageActor ledB2;
	public final ImageActor ledB3;
	public final ImageActor ledB4;
	public final ImageActor ledB5;
	public final ImageActor ledB6;
	public final ImageActor ledB7;
	public final ImageActor ledB8;
	public final Knob2 sendKnobA;
	public final Knob2 sendKnobB;
	public final ScaledKnob panKnobL;
	public final ScaledKnob panKnobR;
	public final Knob2 sendKnobC;
	public final Knob2 sendKnobD;
	public final Knob2 sendKnobE;
	public final LedPanel5 faderL;
	public final LedPanel5 faderR;

	public WingFxDrawSection(ActivityNavigator navigator) {
		super(navigator);
		AbstractMixerScreen context = navigator.app.context;

		fxBus = new ImageActor(navigator);
		fxBus.setImagePath("wing_fx_drawd241");
		fxBus.maxWidth = Dimens.unit * 1000;
		this.addChild(fxBus);

		ledBusA = new LevelIndicatorGroup(navigator);
		// The mode is set on the group before any LED is created for it.
		ledBusA.useLessOrEqualMode();
		this.addChild(ledBusA);

		// ledA1 gets no image here; it only reaches the group by being passed to createLed.
		ledA1 = new ImageActor(navigator);
		ledA1.alpha=-4.253659E37F;

		// Each call passes the previous LED in both the first and fourth positions, and reads the
		// final field set by the statement before. Reordering these statements reads an unassigned
		// final field, which does not compile.
		ledA2 = EffectDispatcher.createLed(ledA1, "led_base", ledBusA, ledA1, navigator);
		ledA2.alpha=-4.253659E37F;

		ledA3 = EffectDispatcher.createLed(ledA2, "led_base", ledBusA, ledA2, navigator);
		ledA3.alpha=-4.253659E37F;

		ledA4 = EffectDispatcher.createLed(ledA3, "led_base", ledBusA, ledA3, navigator);
		ledA4.alpha=-4.253659E37F;

		ledA5 = EffectDispatcher.createLed(ledA4, "led_base", ledBusA, ledA4, navigator);
		ledA5.alpha=-4.253659E37F;

		ledA6 = EffectDispatcher.createLed(ledA5, "led_base", ledBusA, ledA5, navigator);
		ledA6.alpha=-4.253659E37F;

		ledA7 = EffectDispatcher.createLed(ledA6, "led_base", ledBusA, ledA6, navigator);
		ledA7.alpha=-4.253659E37F;

		ledA8 = EffectDispatcher.createLed(ledA7, "led_base", ledBusA, ledA7, navigator);
		ledA8.alpha=-4.253659E37F;
		// Only the last LED in the chain gets its image path and group entry set directly.
		ledA8.setImagePath("led_base");
		ledBusA.addEntry(ledA8);

		ledBusB = new LevelIndicatorGroup(navigator);
		ledBusB.useLessOrEqualMode();
		this.addChild(ledBusB);


		// The B chain repeats the A chain step for step against ledBusB.
		ledB1 = new ImageActor(navigator);
		ledB1.alpha=-4.253659E37F;

		ledB2 = EffectDispatcher.createLed(ledB1, "led_base", ledBusB, ledB1, navigator);
		ledB2.alpha=-4.253659E37F;

		ledB3 = EffectDispatcher.createLed(ledB2, "led_base", ledBusB, ledB2, navigator);
		ledB3.alpha=-4.253659E37F;

		ledB4 = EffectDispatcher.createLed(ledB3, "led_base", ledBusB, ledB3, navigator);
		ledB4.alpha=-4.253659E37F;

		ledB5 = EffectDispatcher.createLed(ledB4, "led_base", ledBusB, ledB4, navigator);
		ledB5.alpha=-4.253659E37F;

		ledB6 = EffectDispatcher.createLed(ledB5, "led_base", ledBusB, ledB5, navigator);
		ledB6.alpha=-4.253659E37F;

		ledB7 = EffectDispatcher.createLed(ledB6, "led_base", ledBusB, ledB6, navigator);
		ledB7.alpha=-4.253659E37F;

		ledB8 = EffectDispatcher.createLed(ledB7, "led_base", ledBusB, ledB7, navigator);
		ledB8.alpha=-4.253659E37F;
		ledB8.setImagePath("led_base");
		ledBusB.addEntry(ledB8);

		// All five send knobs are built with the same 0.4f and 0 arguments; only their placement
		// differs.
		sendKnobA = new Knob2(navigator, 0.4f, 0);
		this.addChild(sendKnobA);

		sendKnobB = new Knob2(navigator, 0.4f, 0);
		this.addChild(sendKnobB);


		panKnobL = new ScaledKnob(navigator);
		this.addChild(panKnobL);

		panKnobR = new ScaledKnob(navigator);
		this.addChild(panKnobR);


		sendKnobC = new Knob2(navigator, 0.4f, 0);
		this.addChild(sendKnobC);

		sendKnobD = new Knob2(navigator, 0.4f, 0);
		this.addChild(sendKnobD);

		sendKnobE = new Knob2(navigator, 0.4f, 0);
		this.addChild(sendKnobE);


		// The two LED panels differ only in the float passed to the constructor.
		faderL = new LedPanel5(navigator, -4.2866305E37F);
		this.addChild(faderL);

		faderR = new LedPanel5(navigator, -4.253659E37F);
		this.addChild(faderR);
	}

	@Override
	public final void updateLayout() {
		PaddingLayout layout = ((PaddingLayout)this.createDrawable());
		layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	@Override
	public final Overlay createDrawable() {
		PaddingLayout paddingLayout = new PaddingLayout();
		// The same chained padding as the bus section sets right and left2 to 10 units.
		paddingLayout.right=paddingLayout.left2 = Dimens.unit * 10;

		GroupLayout groupLayout = new GroupLayout();
		groupLayout.anchor = fxBus;

		// The LED row uses a spacing of 0 units and a second argument of 4. It is never added to
		// groupLayout directly; it is stored in the group's renderer2, and the group is what gets
		// placed.
		ExpandLayout expandLayout = new ExpandLayout(Dimens.unit * 0.0f, 4);
		expandLayout.alignment = 1;

		expandLayout.addChild(ledA1);
		expandLayout.addChild(ledA2);
		expandLayout.addChild(ledA3);
		expandLayout.addChild(ledA4);
		expandLayout.addChild(ledA5);
		expandLayout.addChild(ledA6);
		expandLayout.addChild(ledA7);
		expandLayout.addChild(ledA8);

		// asLayout runs after all eight LEDs are added, in order from A1 to A8.
		expandLayout.asLayout();
		ledBusA.renderer2 = expandLayout;
		// Both LED groups are 0.222 wide, so bus A spans 0.045 to 0.267 and bus B spans 0.743 to
		// 0.965 of the image width.
		groupLayout.addChild(ledBusA, 0.045f, 0.210f, 0.222f, 0.055f);

		expandLayout = new ExpandLayout(Dimens.unit * 0.0f, 4);
		expandLayout.alignment = 1;

		expandLayout.addChild(ledB1);
		expandLayout.addChild(ledB2);
		expandLayout.addChild(ledB3);
		expandLayout.addChild(ledB4);
		expandLayout.addChild(ledB5);
		expandLayout.addChild(ledB6);
		expandLayout.addChild(ledB7);
		expandLayout.addChild(ledB8);

		expandLayout.asLayout();
		ledBusB.renderer2 = expandLayout;
		groupLayout.addChild(ledBusB, 0.743f, 0.210f, 0.222f, 0.055f);

		// Send knobs sit at y 0.300 while the pan knobs sit higher at 0.200; all seven share a
		// 0.100 by 0.500 box.
		groupLayout.addChild(sendKnobA, 0.040f, 0.300f, 0.100f, 0.500f);
		groupLayout.addChild(sendKnobB, 0.170f, 0.300f, 0.100f, 0.500f);

		groupLayout.addChild(panKnobL, 0.301f, 0.200f, 0.100f, 0.500f);
		groupLayout.addChild(panKnobR, 0.4315f, 0.200f, 0.100f, 0.500f);

		groupLayout.addChild(sendKnobC, 0.562f, 0.300f, 0.100f, 0.500f);
		groupLayout.addChild(sendKnobD, 0.737f, 0.300f, 0.100f, 0.500f);
		groupLayout.addChild(sendKnobE, 0.870f, 0.300f, 0.100f, 0.500f);

		// The two panels share y 0.745 and a 0.100 by 0.140 box, at x 0.370 and 0.632.
		groupLayout.addChild(faderL, 0.370f, 0.745f, 0.100f, 0.140f);
		groupLayout.addChild(faderR, 0.632f, 0.745f, 0.100f, 0.140f);

		paddingLayout.child = groupLayout;
		paddingLayout.asLayout();
		return paddingLayout;
	}
}
