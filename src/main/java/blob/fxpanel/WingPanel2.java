/*
 * Builds an effect panel on top of the "wing_fx_pse" image, which is capped at 850 × scale wide.
 * The panel holds a switch container whose off child is an LED image, an indicator group with one
 * LED entry, two labeled knobs and two bound switches. createDrawable places these on a group
 * layout anchored to the image. It also gives the indicator group a new one-LED row as its
 * renderer, and updateLayout rebuilds and sizes the padded root on every call.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.dial.LabeledKnob;
import blob.layout4.ExpandLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.toggle.BoundSwitch;

public final class WingPanel2 extends ClipGroup
{
	public final ImageActor wingGlow, wingLed;

	public final SwitchContainer wingBody;

	public final LevelIndicatorGroup wingFx;

	public final LabeledKnob wingKnobA, wingKnobB;
	public final BoundSwitch wingButtonA, wingButtonB;

	public WingPanel2(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		wingGlow = new ImageActor(context);
		wingGlow.setImagePath("wing_fx_pse");
		wingGlow.maxWidth = 850f * Dimens.scale;
		addChild(wingGlow);

		wingBody = new SwitchContainer(context);
		// In this code, wingBody gets only an off child and never an on child.
		addChild(wingBody);
		{
			ImageActor ledBackA = new ImageActor(context);
			ledBackA.alpha = -4.5872513E37F;
			ledBackA.setImagePath("led_base");
			wingBody.setOffChild(ledBackA);
		}

		wingFx = new LevelIndicatorGroup(context);
		addChild(wingFx);
		{
			// wingLed is kept in a field because createDrawable later places it in the indicator
			// group's renderer row.
			wingLed = new ImageActor(context);
			wingLed.alpha = -4.28676E37F;
			wingLed.setImagePath("led_base");
			wingFx.addEntry(wingLed);
		}

		// Both knobs share start angle 125, sweep 290 and the same setValue, but only wingKnobA
		// sets glowColor.
		wingKnobA = new LabeledKnob(context);
		wingKnobA.startAngle = 125f;
		wingKnobA.sweepAngle = 290f;
		wingKnobA.glowColor = -1.7014117E38F;
		wingKnobA.setValue(-4.2535296E37F);
		addChild(wingKnobA);

		wingKnobB = new LabeledKnob(context);
		wingKnobB.startAngle = 125f;
		wingKnobB.sweepAngle = 290f;
		wingKnobB.setValue(-4.2535296E37F);
		addChild(wingKnobB);

		// The same image name is passed twice. The two buttons differ only in onColor and share
		// offColor and scale 0.75.
		wingButtonA = new BoundSwitch(context, "wing_pse_btn", "wing_pse_btn");
		wingButtonA.offColor = 3.777893E22F;
		wingButtonA.onColor = -4.2796204E37F;
		wingButtonA.setScale(0.75f);
		addChild(wingButtonA);

		wingButtonB = new BoundSwitch(context, "wing_pse_btn", "wing_pse_btn");
		wingButtonB.offColor = 3.777893E22F;
		wingButtonB.onColor = -1.7012561E38F;
		wingButtonB.setScale(0.75f);
		addChild(wingButtonB);

	}

	@Override
	public final void updateLayout() {
		Overlay a = createDrawable();

		PaddingLayout b2 = (PaddingLayout) a;
		b2.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

	}

	@Override
	public final Overlay createDrawable() {
		// No padding values are set on this root, unlike the 10-unit sides used by the Mighty and
		// Pulsar panels.
		PaddingLayout b9 = new PaddingLayout();
		{
			GroupLayout b1 = new GroupLayout();
			b1.anchor = wingGlow;

			// wingBody and wingFx share y 0.193 and size (0.03, 0.08) and differ only in x: 0.073
			// and 0.126.
			b1.addChild(wingBody, 0.073f, 0.193f, 0.03f, 0.08f);

			ExpandLayout b2 = new ExpandLayout(0f * Dimens.scale, 2);
			b2.mode = 1;
			b2.addChild(wingLed);
			b2.asGroup();
			wingFx.renderer2 = b2;

			b1.addChild(wingFx, 0.126f, 0.193f, 0.03f, 0.08f);

			// The knobs share y 0.455 and size (0.0775, 0.55), with x 0.4325 and 0.621.
			b1.addChild(wingKnobA, 0.4325f, 0.455f, 0.0775f, 0.55f);
			b1.addChild(wingKnobB, 0.621f, 0.455f, 0.0775f, 0.55f);

			// The buttons share x 0.820 and size 0.15, and are stacked at y 0.345 and 0.57.
			b1.addChild(wingButtonA, 0.820f, 0.345f, 0.15f, 0.15f);
			b1.addChild(wingButtonB, 0.820f, 0.57f, 0.15f, 0.15f);

			b9.child = b1;
		}

		b9.asGroup();
		return b9;
	}
}
