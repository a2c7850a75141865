/*
 * Builds an effect panel on top of the "ah_fx_mighty" image, holding three Knob2 dials, two
 * LevelMeters, a switch and an indicator group with eight LED images. The constructor makes the
 * first LED directly and each later one with EffectDispatcher.createLed from the one before it. It
 * then sets the last LED's image path and registers it with the indicator group. createDrawable
 * places the widgets on a group layout anchored to the image, inside 10-unit side padding. It also
 * gives the indicator group a new eight-LED row as its renderer, and updateLayout rebuilds and
 * sizes this tree on every call.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.layout4.ExpandLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;

public final class MightyPanel extends ClipGroup
{
	public final ImageActor mightyGlow;

	public final Knob2 mightyKnobA, mightyKnobB, mightyKnobC;
	public final LevelMeter mightyKnobD, mightyKnobE;
	public final SslSwitch mightySwitch;
	public final LevelIndicatorGroup mightyFx;
	public final ImageActor mightyLed1, mightyLed2, mightyLed3, mightyLed4,
		mightyLed5, mightyLed6, mightyLed7, mightyLed8;

	public MightyPanel(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		mightyGlow = new ImageActor(context);
		mightyGlow.setImagePath("ah_fx_mighty");
		// Caps the image width at 1000 × scale, which is 2000 at a scale of 2.
		mightyGlow.maxWidth = 1000f * Dimens.scale;
		addChild(mightyGlow);

		mightyKnobA = new Knob2(context);
		addChild(mightyKnobA);

		mightyKnobB = new Knob2(context);
		addChild(mightyKnobB);

		mightyKnobC = new Knob2(context);
		addChild(mightyKnobC);

		mightyKnobD = new LevelMeter(context);
		addChild(mightyKnobD);

		mightyKnobE = new LevelMeter(context);
		addChild(mightyKnobE);

		mightySwitch = new SslSwitch(context);
		addChild(mightySwitch);

		mightyFx = new LevelIndicatorGroup(context);
		mightyFx.useLessOrEqualMode();
		addChild(mightyFx);

		{
			mightyLed1 = new ImageActor(context);
			mightyLed1.alpha = -4.253659E37F;
			// Each LED is made from its predecessor, so the order of creation fixes the chain
			// mightyLed1 to mightyLed8.
			mightyLed2 = EffectDispatcher
				.createLed(mightyLed1, "led_base", mightyFx, mightyLed1, context);
			mightyLed2.alpha = -4.253659E37F;

			mightyLed3 = EffectDispatcher
				.createLed(mightyLed2, "led_base", mightyFx, mightyLed2, context);
			mightyLed3.alpha = -4.253659E37F;

			mightyLed4 = EffectDispatcher
				.createLed(mightyLed3, "led_base", mightyFx, mightyLed3, context);
			mightyLed4.alpha = -4.253659E37F;

			mightyLed5 = EffectDispatcher
				.createLed(mightyLed4, "led_base", mightyFx, mightyLed4, context);
			mightyLed5.alpha = -4.253659E37F;

			mightyLed6 = EffectDispatcher
				.createLed(mightyLed5, "led_base", mightyFx, mightyLed5, context);
			mightyLed6.alpha = -4.253659E37F;

			mightyLed7 = EffectDispatcher
				.createLed(mightyLed6, "led_base", mightyFx, mightyLed6, context);
			mightyLed7.alpha = -4.253659E37F;

			mightyLed8 = EffectDispatcher
				.createLed(mightyLed7, "led_base", mightyFx, mightyLed7, context);
			mightyLed8.alpha = -4.253659E37F;
			// In this block, only mightyLed8 gets explicit setImagePath and addEntry calls.
			mightyLed8.setImagePath("led_base");
			mightyFx.addEntry(mightyLed8);
		}
	}

	@Override
	public final void updateLayout() {
		Overlay a = createDrawable();

		PaddingLayout b2 = (PaddingLayout) a;
		b2.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

	}

	@Override
	public final Overlay createDrawable() {
		PaddingLayout b9 = new PaddingLayout();
		// The chained assignment gives both sides the same value, and no other padding is set
		// here.
		b9.left2 = b9.right = 10f * Dimens.scale;
		{
			GroupLayout b = new GroupLayout();
			b.anchor = mightyGlow;

			// The three knobs share y 0.556 and the size (0.18, 0.28), and differ only in x: 0.1,
			// 0.418 and 0.725.
			b.addChild(mightyKnobA, 0.1f, 0.556f, 0.18f, 0.28f);
			b.addChild(mightyKnobB, 0.418f, 0.556f, 0.18f, 0.28f);
			b.addChild(mightyKnobC, 0.725f, 0.556f, 0.18f, 0.28f);

			// The two meters share x and size. Their y values, 0.107 and 0.177, are 0.07 apart,
			// which is more than their 0.051 height and leaves a gap of 0.019.
			b.addChild(mightyKnobD, 0.345f, 0.107f, 0.554f, 0.051f);
			b.addChild(mightyKnobE, 0.345f, 0.177f, 0.554f, 0.051f);

			b.addChild(mightySwitch, 0.76f, 0.33f, 0.07f, 0.1f);

			// The LED row is not added to b. It is handed to mightyFx as renderer2, and only
			// mightyFx itself is placed in the group.
			ExpandLayout b2 = new ExpandLayout(0f * Dimens.scale, 2);
			b2.mode = 1;
			b2.addChild(mightyLed1);
			b2.addChild(mightyLed2);
			b2.addChild(mightyLed3);
			b2.addChild(mightyLed4);
			b2.addChild(mightyLed5);
			b2.addChild(mightyLed6);
			b2.addChild(mightyLed7);
			b2.addChild(mightyLed8);
			b2.asGroup();
			// Each layout pass replaces renderer2 with a newly built row of the same eight LEDs.
			mightyFx.renderer2 = b2;

			b.addChild(mightyFx, 0.343f, 0.42f, 0.32f, 0.037f);

			b9.child = b;
		}

		b9.asGroup();
		return b9;
	}
}
