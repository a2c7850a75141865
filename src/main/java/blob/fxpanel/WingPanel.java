/*
 * Lays out a panel over a background image: two Knob instances in their default style, two rotary
 * knobs, six backdrop panels of style 1, an image switch, and a needle meter. The meter is
 * configured with a zone table built from two arrays of six segments. The constructor creates and
 * configures every child and adds it to this group. createDrawable anchors a group layout on the
 * background, places each child with fractional values, and wraps the group in padding of 10
 * scaled units on left2 and right. updateLayout rebuilds this tree on every call and bounds it to
 * the panel.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.NeedleMeter;
import blob.gesture.ClipGroup;
import blob.toggle.BoundSwitch;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.param.curve.SegmentedCurve;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class WingPanel extends ClipGroup{


	public final ImageActor background;
	public final Knob knobLeft;
	public final Knob knobRight;
	public final WingRotaryKnob sliderLeft;
	public final WingRotaryKnob sliderRight;
	public final BackdropPanel fader1;
	public final BackdropPanel fader2;
	public final BackdropPanel fader3;
	public final BackdropPanel fader4;
	public final BackdropPanel fader5;
	public final BackdropPanel fader6;
	public final BoundSwitch pia2wSwitch;
	public final NeedleMeter transferCurve;
	
	
	public WingPanel(ActivityNavigator ui) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		
		background = new ImageActor(ui);
		background.maxWidth= 1000* Dimens.scale;
		addChild(background);
		// Style 0 is not one of the listed cases, so both knobs take Knob's default branch.
		knobLeft = new Knob(ui, 0);
		addChild(knobLeft);
		knobRight = new Knob(ui, 0);
		addChild(knobRight);
		sliderLeft = new WingRotaryKnob(ui);
		addChild(sliderLeft);
		sliderRight = new WingRotaryKnob(ui);
		addChild(sliderRight);
		fader1 = new BackdropPanel(ui, 1);
		addChild(fader1);
		fader2 = new BackdropPanel(ui, 1);
		addChild(fader2);
		fader3 = new BackdropPanel(ui, 1);
		addChild(fader3);
		fader4 = new BackdropPanel(ui, 1);
		addChild(fader4);
		fader5 = new BackdropPanel(ui, 1);
		addChild(fader5);
		fader6 = new BackdropPanel(ui, 1);
		addChild(fader6);
		// The switch gets one image name for its off state and one for its on state, and is drawn
		// at half scale.
		pia2wSwitch = new BoundSwitch(ui, "wing_pia_2w_off", "wing_pia_2w_on");
		pia2wSwitch.setScale(0.5f);
		addChild(pia2wSwitch);

		transferCurve = new NeedleMeter(ui);
		transferCurve.color = Dimens.parseColorString("0,0,0");
		transferCurve.setPivot(0.5f, 0.8f);
		transferCurve.heightFactor = -0.2f;
		transferCurve.scale = 1;
		// The first array covers -20 to 3 in six contiguous segments, each starting where the
		// previous one ends. The second array covers 225 to 313 the same way. Every segment passes
		// 1 as its third argument.
		SegmentedCurve.Segment f1 = new SegmentedCurve.Segment(-20,-10,1);
		SegmentedCurve.Segment f2 = new SegmentedCurve.Segment(-10, -7,1);
		SegmentedCurve.Segment f3 = new SegmentedCurve.Segment(-7, -5,1);
		SegmentedCurve.Segment f4 = new SegmentedCurve.Segment(-5, -1,1);
		SegmentedCurve.Segment f5 = new SegmentedCurve.Segment(-1, 0,1);
		SegmentedCurve.Segment f6 = new SegmentedCurve.Segment(0, 3,1);
		SegmentedCurve.Segment h1 = new SegmentedCurve.Segment(225,237,1);
		SegmentedCurve.Segment h2 = new SegmentedCurve.Segment(237,245,1);
		SegmentedCurve.Segment h3 = new SegmentedCurve.Segment(245,255,1);
		SegmentedCurve.Segment h4 = new SegmentedCurve.Segment(255,280,1);
		SegmentedCurve.Segment h5 = new SegmentedCurve.Segment(280,288,1);
		SegmentedCurve.Segment h6 = new SegmentedCurve.Segment(288,313,1);
		// Both arrays are passed in matching index order, f1 beside h1 through f6 beside h6.
		transferCurve.zones = new NeedleMeter.ZoneTable(
			new SegmentedCurve.Segment[]{f1,f2,f3,f4,f5,f6},
			new SegmentedCurve.Segment[]{h1,h2,h3,h4,h5,h6}
		);
		addChild(transferCurve);
	}

	@Override
	public void updateLayout(){
		((PaddingLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	@Override
	public Overlay createDrawable() {
		PaddingLayout padding = new PaddingLayout();
		padding.left2 = padding.right =  10 * Dimens.scale;
		GroupLayout group = new GroupLayout();
		group.anchor = background;
		// The two knobs share y 0.35 and size 0.142 by 0.465, and sit at x 0.082 and 0.28.
		group.addChild(knobLeft, 0.082f, 0.35f, 0.142f, 0.465f);
		group.addChild(knobRight, 0.28f, 0.35f, 0.142f, 0.465f);
		// The rotary knobs stack at x 0.485, one at y 0.242 and one at y 0.56, each 0.08 by 0.3.
		group.addChild(sliderLeft, 0.485f, 0.242f, 0.08f, 0.3f);
		group.addChild(sliderRight, 0.485f, 0.56f, 0.08f, 0.3f);
		// fader1 to fader4 stack at x 0.627 with y stepping by 0.12 (0.19, 0.31, 0.43, 0.55), each
		// 0.118 tall.
		group.addChild(fader1, 0.627f, 0.19f, 0.03f, 0.118f);
		group.addChild(fader2, 0.627f, 0.31f, 0.03f, 0.118f);
		group.addChild(fader3, 0.627f, 0.43f, 0.03f, 0.118f);
		group.addChild(fader4, 0.627f, 0.55f, 0.03f, 0.118f);
		// fader5 continues the stack at y 0.69 but is shorter at 0.09, and fader6 sits apart at x
		// 0.234, y 0.805.
		group.addChild(fader5, 0.627f, 0.69f, 0.03f, 0.09f);
		group.addChild(fader6, 0.234f, 0.805f, 0.03f, 0.09f);
		group.addChild(pia2wSwitch, 0.775f, 0.72f, 0.05f, 0.17f);
		// The needle meter takes the largest region, 0.25 by 0.65, starting at x 0.68, y 0.15.
		group.addChild(transferCurve, 0.68f, 0.15f, 0.25f, 0.65f);
		padding.child = group;
		padding.asLayout();
		return padding;
	}
	
}
