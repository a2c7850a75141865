/*
 * Builds an effect panel on top of the "wing_fx_pulsar" image, holding eight LargeWingKnobs, six
 * WingPulsarKnobs and two WingSwitchPanels. The constructor creates and adds all of them and
 * builds each ring from a pair of numbers. createDrawable places every widget on a group layout
 * anchored to the image, inside 10-unit side padding. updateLayout rebuilds and sizes that padded
 * tree on every call.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;

public final class PulsarPanel extends ClipGroup
{
	public final ImageActor pulsarGlow;

	public final LargeWingKnob pulsarA, pulsarB, pulsarC, pulsarD, pulsarE;
	public final LargeWingKnob pulsarF, pulsarG, pulsarH;

	public final WingPulsarKnob pulsarRingA, pulsarRingB, pulsarRingC, pulsarRingD,
		pulsarRingE, pulsarRingF;

	public final WingSwitchPanel pulsarButtonA, pulsarButtonB;

	public PulsarPanel(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		pulsarGlow = new ImageActor(context);
		pulsarGlow.setImagePath("wing_fx_pulsar");
		pulsarGlow.maxWidth = 1000f * Dimens.scale;
		addChild(pulsarGlow);

		pulsarA = new LargeWingKnob(context);
		addChild(pulsarA);

		pulsarB = new LargeWingKnob(context);
		addChild(pulsarB);

		pulsarC = new LargeWingKnob(context);
		addChild(pulsarC);

		pulsarD = new LargeWingKnob(context);
		addChild(pulsarD);

		pulsarE = new LargeWingKnob(context);
		addChild(pulsarE);

		pulsarF = new LargeWingKnob(context);
		addChild(pulsarF);

		pulsarG = new LargeWingKnob(context);
		addChild(pulsarG);

		pulsarH = new LargeWingKnob(context);
		addChild(pulsarH);

		// Rings A, C and F share the pair (290, 130), while B uses (235, 250), D uses (310, 100)
		// and E uses (270, 180).
		pulsarRingA = new WingPulsarKnob(context, 290, 130f);
		addChild(pulsarRingA);

		pulsarRingB = new WingPulsarKnob(context, 235f, 250f);
		addChild(pulsarRingB);

		pulsarRingC = new WingPulsarKnob(context, 290, 130f);
		addChild(pulsarRingC);

		pulsarRingD = new WingPulsarKnob(context, 310f, 100);
		addChild(pulsarRingD);

		pulsarRingE = new WingPulsarKnob(context, 270f, 180f);
		addChild(pulsarRingE);

		pulsarRingF = new WingPulsarKnob(context, 290, 130f);
		addChild(pulsarRingF);

		pulsarButtonA = new WingSwitchPanel(context);
		addChild(pulsarButtonA);

		pulsarButtonB = new WingSwitchPanel(context);
		addChild(pulsarButtonB);
	}

	@Override
	public final void updateLayout() {
		Overlay a = createDrawable();

		PaddingLayout b9 = (PaddingLayout) a;
		b9.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

	}

	@Override
	public final Overlay createDrawable() {
		PaddingLayout b9 = new PaddingLayout();
		b9.left2 = b9.right = 10f * Dimens.scale;
		{
			GroupLayout b = new GroupLayout();
			b.anchor = pulsarGlow;

			// All fourteen knobs get the size (0.092, 0.35) and fall into two rows, at y 0.56 and
			// y 0.14. In the lower row, A, B and C step by 0.102 (0.145, 0.247, 0.349).
			b.addChild(pulsarA, 0.145f, 0.56f, 0.092f, 0.35f);
			b.addChild(pulsarB, 0.247f, 0.56f, 0.092f, 0.35f);
			b.addChild(pulsarC, 0.349f, 0.56f, 0.092f, 0.35f);

			b.addChild(pulsarD, 0.582f, 0.56f, 0.092f, 0.35f);
			b.addChild(pulsarE, 0.734f, 0.56f, 0.092f, 0.35f);

			b.addChild(pulsarF, 0.48f, 0.14f, 0.092f, 0.35f);
			b.addChild(pulsarG, 0.685f, 0.14f, 0.092f, 0.35f);

			b.addChild(pulsarH, 0.888f, 0.14f, 0.092f, 0.35f);

			// Rings A to C sit in the upper row above pulsarA to pulsarC, at almost the same x
			// values (0.145, 0.248, 0.349).
			b.addChild(pulsarRingA, 0.145f, 0.14f, 0.092f, 0.35f);
			b.addChild(pulsarRingB, 0.248f, 0.14f, 0.092f, 0.35f);
			b.addChild(pulsarRingC, 0.349f, 0.14f, 0.092f, 0.35f);

			b.addChild(pulsarRingD, 0.585f, 0.14f, 0.092f, 0.35f);
			b.addChild(pulsarRingE, 0.787f, 0.14f, 0.092f, 0.35f);
			// pulsarRingF is the only ring in the lower row. Its x of 0.890 nearly matches
			// pulsarH's 0.888 in the upper row.
			b.addChild(pulsarRingF, 0.890f, 0.56f, 0.092f, 0.35f);

			// Both buttons use y 0.62 and height 0.2. Button A's x of 0.480 equals pulsarF's x in
			// the upper row.
			b.addChild(pulsarButtonA, 0.480f, 0.62f, 0.092f, 0.2f);
			b.addChild(pulsarButtonB, 0.044f, 0.62f, 0.092f, 0.2f);

			b9.child = b;
		}

		b9.asGroup();
		return b9;
	}
}
