/*
 * Draws an FX bus panel on a background image, with five small knobs, a needle meter and a value
 * meter bound to the current mixer session. The constructor creates and adds every widget once.
 * createDrawable builds a GroupLayout anchored to the background image and places each widget by
 * fractions. It then wraps that layout in horizontal padding, and updateLayout fits the result to
 * the section bounds. Because the knobs are placed relative to the image, resizing or swapping the
 * image moves them with it.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.NeedleMeter;
import blob.meter4.ValueMeter;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.mixsession.MixerBase;
import blob.param.curve.SegmentedCurve;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class WingFxBusSection extends ClipGroup {
	public final ImageActor ahBus;
	public final WingSmallKnob ahKnob1;
	public final WingSmallKnob ahKnob2;
	public final  WingSmallKnob ahKnob3;
	public final  WingSmallKnob ahKnob4;
	public final  WingSmallKnob ahKnob5;
	public final  NeedleMeter ahLabel;
	public final ValueMeter ahIndicator;

	public WingFxBusSection(ActivityNavigator navigator) {
		super(navigator);
		AbstractMixerScreen screen = navigator.app.context;

		// The session is read once here, so the value meter stays bound to whichever session was
		// current at construction.
		MixerBase mixer = navigator.app.config.currentSession;

		ahBus = new ImageActor(navigator);
		ahBus.setImagePath("ah_fx_bus");
		ahBus.maxWidth = Dimens.unit * 1000;
		this.addChild(ahBus);

		// These calls pass two floats, which selects the startAngle and sweepAngle constructor of
		// WingSmallKnob; knob 1 starts at 185 and sweeps 170, ending at 355.
		ahKnob1 = new WingSmallKnob(navigator, 185, 170);
		this.addChild(ahKnob1);

		ahKnob2 = new WingSmallKnob(navigator, 200, 140);
		this.addChild(ahKnob2);

		// Knobs 3 and 5 share the same start of 115 and sweep of 305.
		ahKnob3 = new WingSmallKnob(navigator, 115, 305);
		this.addChild(ahKnob3);

		ahKnob4 = new WingSmallKnob(navigator, 225, 90);
		this.addChild(ahKnob4);

		ahKnob5 = new WingSmallKnob(navigator, 115, 305);
		this.addChild(ahKnob5);

		ahLabel = new NeedleMeter(navigator);
		// The colour is parsed from a comma-separated string of three components.
		ahLabel.color = Dimens.parseColorString("200,200,200");
		ahLabel.setPivot(0.5f, 1);
		ahLabel.heightFactor = -0.35f;
		ahLabel.scale = 1.6f;
		// The zone table pairs one start segment with one stop segment; the stop values are
		// written as differences, 244 - 15 = 229 and 344 - 35 = 309.
		SegmentedCurve.Segment[] start = new SegmentedCurve.Segment[]{
				new SegmentedCurve.Segment(0, -20, 1)
		};
		SegmentedCurve.Segment[] stop = new SegmentedCurve.Segment[]{
				new SegmentedCurve.Segment(244 - 15, 344 - 35, 1),
		};
		ahLabel.zones = new NeedleMeter.ZoneTable(start, stop);
		this.addChild(ahLabel);

		ahIndicator = new ValueMeter(mixer, navigator);
		this.addChild(ahIndicator);
	}

	@Override
	public final void updateLayout() {
		PaddingLayout layout = ((PaddingLayout)this.createDrawable());
		layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	@Override
	public final Overlay createDrawable() {
		PaddingLayout paddingLayout = new PaddingLayout();
		// The chained assignment gives right and left2 the same 10 units; no other side is set.
		paddingLayout.right=paddingLayout.left2 = Dimens.unit * 10;

		GroupLayout groupLayout = new GroupLayout();
		groupLayout.anchor = ahBus;

		// The four numbers are fractions of the anchor image. Knobs 1 and 2 share the row at
		// 0.488, knobs 3 to 5 share the row at 0.768, and every knob gets the same 0.14 by 0.18
		// box.
		groupLayout.addChild(ahKnob1, 0.133f, 0.488f, 0.14f, 0.18f);
		groupLayout.addChild(ahKnob2, 0.430f, 0.488f, 0.14f, 0.18f);
		groupLayout.addChild(ahKnob3, 0.133f, 0.768f, 0.14f, 0.18f);
		groupLayout.addChild(ahKnob4, 0.430f, 0.768f, 0.14f, 0.18f);
		groupLayout.addChild(ahKnob5, 0.729f, 0.768f, 0.14f, 0.18f);
		groupLayout.addChild(ahLabel, 0.180f, 0.050f, 0.35f, 0.35f);
		// The value meter gets a thin 0.016-wide, 0.36-tall slot at the right of the image.
		groupLayout.addChild(ahIndicator, 0.747f, 0.278f, 0.016f, 0.360f);

		paddingLayout.child = groupLayout;
		paddingLayout.asLayout();
		return paddingLayout;
	}
}
