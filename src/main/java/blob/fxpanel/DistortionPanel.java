/*
 * Builds a distortion effect panel by laying out controls over a background image: four multi-view
 * knobs, an LED-panel switch, a switch container, a strip of sixteen LEDs registered with a
 * level-indicator group, and a separate row of eight LEDs. The constructor creates every child and
 * adds it to this group before any layout runs. Each updateLayout call asks createDrawable for a
 * new layout tree and sets that tree's bounds to this panel's bounds. Controls are positioned
 * relative to the background, which is the group's anchor, using fractional values between 0 and
 * 1.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.LevelIndicatorGroup;
import blob.gesture.ClipGroup;
import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ExpandLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class DistortionPanel extends ClipGroup{
	
	public final ImageActor background;
	public final WingMultiView knob1;
	public final WingMultiView knob2;
	public final WingMultiView knob3;
	public final WingMultiView knob4;
	/**
	 * A LedPanel4 is a switch container whose off-state child holds an LED image and a brush
	 * label.
	 */
	public final LedPanel4 fader;
	public final SwitchContainer selector;
	public final LevelIndicatorGroup ledGroupControl;
	public final ImageActor led1;
	public final ImageActor led2;
	public final ImageActor led3;
	public final ImageActor led4;
	public final ImageActor led5;
	public final ImageActor led6;
	public final ImageActor led7;
	public final ImageActor led8;
	public final ImageActor led9;
	public final ImageActor led10;
	public final ImageActor led11;
	public final ImageActor led12;
	public final ImageActor led13;
	public final ImageActor led14;
	public final ImageActor led15;
	public final ImageActor led16;
	
	/**
	 * Holds the eight meter LEDs as children; its binding is replaced with a new packer on every
	 * createDrawable call.
	 */
	public final ViewBinding meterRow;
	public final ImageActor meterLed1;
	public final ImageActor meterLed2;
	public final ImageActor meterLed3;
	public final ImageActor meterLed4;
	public final ImageActor meterLed5;
	public final ImageActor meterLed6;
	public final ImageActor meterLed7;
	public final ImageActor meterLed8;
	
	public DistortionPanel(ActivityNavigator ui) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		
		background = new ImageActor(ui);
		background.setImagePath("wing_fx_dist");
		// Caps the background width at 1000 scaled units, so a Dimens.scale of 1.5 gives a cap of
		// 1500.
		background.maxWidth = 1000* Dimens.scale;
		addChild(background);
		knob1 = new WingMultiView(ui);
		addChild(knob1);
		knob2 = new WingMultiView(ui);
		addChild(knob2);
		knob3= new WingMultiView(ui);
		addChild(knob3);
		knob4 = new WingMultiView(ui);
		addChild(knob4);
		fader = new LedPanel4(ui);
		addChild(fader);
		selector = new SwitchContainer(ui);
		addChild(selector);
		ledGroupControl = new LevelIndicatorGroup(ui);
		ledGroupControl.useLessOrEqualMode();
		addChild(ledGroupControl);
		
		// led1 gets no image path or group entry of its own here; it is only handed to createLed
		// as the predecessor of led2.
		led1 = new ImageActor(ui);
		led1.alpha = -4.253659E37f;
		// Each later LED comes from createLed, given the previous LED twice, the "led_base" image
		// name and the group, which links led1 through led16 into one chain.
		led2 = EffectDispatcher.createLed(led1, "led_base", ledGroupControl, led1, ui);
		led2.alpha = -4.253659E37f;
		led3 = EffectDispatcher.createLed(led2, "led_base", ledGroupControl, led2, ui);
		led3.alpha = -4.253659E37f;
		led4 = EffectDispatcher.createLed(led3, "led_base", ledGroupControl, led3, ui);
		led4.alpha = -4.253659E37f;
		led5 = EffectDispatcher.createLed(led4, "led_base", ledGroupControl, led4, ui);
		led5.alpha = -4.253659E37f;
		led6 = EffectDispatcher.createLed(led5, "led_base", ledGroupControl, led5, ui);
		led6.alpha = -4.253659E37f;
		led7 = EffectDispatcher.createLed(led6, "led_base", ledGroupControl, led6, ui);
		// The alpha constants come in three runs: led1 to led6 share one value, led7 to led10 a
		// second and led11 to led16 a third.
		led7.alpha = -4.28676E37f;
		led8 = EffectDispatcher.createLed(led7, "led_base", ledGroupControl, led7, ui);
		led8.alpha = -4.28676E37f;
		led9= EffectDispatcher.createLed(led8, "led_base", ledGroupControl, led8, ui);
		led9.alpha = -4.28676E37f;
		led10 = EffectDispatcher.createLed(led9, "led_base", ledGroupControl, led9, ui);
		led10.alpha = -4.28676E37f;
		led11 = EffectDispatcher.createLed(led10, "led_base", ledGroupControl, led10, ui);
		led11.alpha = -4.2866305E37f;
		led12 = EffectDispatcher.createLed(led11, "led_base", ledGroupControl, led11, ui);
		led12.alpha = -4.2866305E37f;
		led13 = EffectDispatcher.createLed(led12, "led_base", ledGroupControl, led12, ui);
		led13.alpha = -4.2866305E37f;
		led14 = EffectDispatcher.createLed(led13, "led_base", ledGroupControl, led13, ui);
		led14.alpha = -4.2866305E37f;
		led15 = EffectDispatcher.createLed(led14, "led_base", ledGroupControl, led14, ui);
		led15.alpha = -4.2866305E37f;
		led16 = EffectDispatcher.createLed(led15, "led_base", ledGroupControl, led15, ui);
		led16.alpha = -4.2866305E37f;
		// No createLed call receives led16 as a predecessor, so its image path and its group entry
		// are set directly here.
		led16.setImagePath("led_base");
		ledGroupControl.addEntry(led16);
		
		
		meterRow = new ViewBinding(ui);
		addChild(meterRow);
		// The meter LEDs are plain images added to meterRow and never registered with
		// ledGroupControl.
		meterLed1 = new ImageActor(ui);
		meterLed1.alpha = -4.253659E37f;
		meterLed1.setImagePath("led_base");
		meterRow.addChild(meterLed1);
		meterLed2 = new ImageActor(ui);
		meterLed2.alpha = -4.2866305E37f;
		meterLed2.setImagePath("led_base");
		meterRow.addChild(meterLed2);
		meterLed3 = new ImageActor(ui);
		meterLed3.alpha = -4.2866305E37f;
		meterLed3.setImagePath("led_base");
		meterRow.addChild(meterLed3);
		meterLed4 = new ImageActor(ui);
		meterLed4.alpha = -4.2866305E37f;
		meterLed4.setImagePath("led_base");
		meterRow.addChild(meterLed4);
		meterLed5 = new ImageActor(ui);
		meterLed5.alpha = -4.28676E37f;
		meterLed5.setImagePath("led_base");
		meterRow.addChild(meterLed5);
		meterLed6 = new ImageActor(ui);
		meterLed6.alpha = -4.28676E37f;
		meterLed6.setImagePath("led_base");
		meterRow.addChild(meterLed6);
		meterLed7 = new ImageActor(ui);
		meterLed7.alpha = -4.253659E37f;
		meterLed7.setImagePath("led_base");
		meterRow.addChild(meterLed7);
		meterLed8 = new ImageActor(ui);
		meterLed8.alpha = -1.6973618E38f;
		meterLed8.setImagePath("led_base");
		meterRow.addChild(meterLed8);
	}

	@Override
	public void updateLayout(){
		((PaddingLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	@Override
	public Overlay createDrawable() {
		PaddingLayout padding = new PaddingLayout();
		// Pads left2 and right by 10 scaled units each; no other padding side is set.
		padding.left2 = padding.right =  10 * Dimens.scale;
		GroupLayout group = new GroupLayout();
		group.anchor = background;
		// The four knobs share y 0.320 and size 0.12 by 0.33, with x stepping by 0.115: 0.51,
		// 0.625, 0.74, 0.855.
		group.addChild(knob1, 0.51f, 0.320f, 0.12f, 0.33f);
		group.addChild(knob2, 0.625f, 0.320f, 0.12f, 0.33f);
		group.addChild(knob3, 0.74f, 0.320f, 0.12f, 0.33f);
		group.addChild(knob4, 0.855f, 0.320f, 0.12f, 0.33f);
		group.addChild(fader, 0.2f, 0.425f, 0.13f, 0.14f);
		group.addChild(selector, 0.425f, 0.54f, 0.07f, 0.14f);
		ExpandLayout ledPacker = new ExpandLayout(0*Dimens.scale, 2);
		ledPacker.alignment = 1;
		// LEDs are added in chain order, led1 first and led16 last.
		ledPacker.addChild(led1);
		ledPacker.addChild(led2);
		ledPacker.addChild(led3);
		ledPacker.addChild(led4);
		ledPacker.addChild(led5);
		ledPacker.addChild(led6);
		ledPacker.addChild(led7);
		ledPacker.addChild(led8);
		ledPacker.addChild(led9);
		ledPacker.addChild(led10);
		ledPacker.addChild(led11);
		ledPacker.addChild(led12);
		ledPacker.addChild(led13);
		ledPacker.addChild(led14);
		ledPacker.addChild(led15);
		ledPacker.addChild(led16);
		// The packer is finished with asLayout after its last child and only then installed as
		// renderer2, so each rebuild swaps in a complete packer.
		ledPacker.asLayout();
		ledGroupControl.renderer2 = ledPacker;
		// The LED strip is wide and short, 0.465 by 0.06.
		group.addChild(ledGroupControl, 0.038f, 0.143f, 0.465f, 0.06f);
		ExpandLayout meterPacker = new ExpandLayout(0*Dimens.scale, 2);
		meterPacker.alignment = 1;
		meterPacker.addChild(meterLed1);
		meterPacker.addChild(meterLed2);
		meterPacker.addChild(meterLed3);
		meterPacker.addChild(meterLed4);
		meterPacker.addChild(meterLed5);
		meterPacker.addChild(meterLed6);
		meterPacker.addChild(meterLed7);
		meterPacker.addChild(meterLed8);
		meterPacker.asLayout();
		meterRow.binding = meterPacker;
		// The meter row sits lower at y 0.660 and is narrower than the LED strip, 0.348 against
		// 0.465.
		group.addChild(meterRow, 0.075f, 0.660f, 0.348f, 0.06f);
		padding.child = group;
		// The padding is finished last, after its child group is attached, and is the root that
		// updateLayout bounds.
		padding.asLayout();
		return padding;
	}
	
}
