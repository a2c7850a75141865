/*
 * Lays out a panel over a background image: two "IN" button panels, five rotary knobs of style 1,
 * and a bar graph. The constructor creates every child and adds it to this group. createDrawable
 * anchors a group layout on the background and places each child with fractional values between 0
 * and 1. It then wraps the group in padding of 10 scaled units on left2 and right. updateLayout
 * rebuilds this tree on each call and bounds it to the panel.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class LimiterPanel extends ClipGroup{


	public final ImageActor background;
	public final ButtonPanel inputKnobLeft;
	public final ButtonPanel inputKnobRight;
	
	public final WingRotaryKnob knob1;
	public final WingRotaryKnob knob2;
	public final WingRotaryKnob knob3;
	public final WingRotaryKnob knob4;
	public final WingRotaryKnob knob5;
	public final BarGraph meter;

	public LimiterPanel(ActivityNavigator ui) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		
		background = new ImageActor(ui);
		background.setImagePath("wing_fx_limcmp");
		background.maxWidth= 1000* Dimens.scale;
		addChild(background);
		// Both button panels receive the same float constant and the label "IN".
		inputKnobLeft= new ButtonPanel(ui, -4.28676E37f, "IN");
		addChild(inputKnobLeft);
		inputKnobRight = new ButtonPanel(ui, -4.28676E37f, "IN");
		addChild(inputKnobRight);
		knob1 = new WingRotaryKnob(ui, 1);
		addChild(knob1);
		knob2 = new WingRotaryKnob(ui, 1);
		addChild(knob2);
		knob3 = new WingRotaryKnob(ui, 1);
		addChild(knob3);
		knob4 = new WingRotaryKnob(ui, 1);
		addChild(knob4);
		knob5 = new WingRotaryKnob(ui, 1);
		addChild(knob5);
		meter = new BarGraph(ui);
		addChild(meter);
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
		group.addChild(inputKnobLeft, 0.470f, 0.690f, 0.085f, 0.150f);
		group.addChild(inputKnobRight, 0.835f, 0.690f, 0.085f, 0.150f);
		// The knobs alternate between two rows, with x stepping by about 0.182. knob1, knob2 and
		// knob3 sit at y 0.380, at x 0.086, 0.268 and 0.631. knob4 and knob5 sit at y 0.090, at x
		// 0.450 and 0.813.
		group.addChild(knob1, 0.086f, 0.380f, 0.1f, 0.490f);
		group.addChild(knob2, 0.268f, 0.380f, 0.1f, 0.490f);
		group.addChild(knob3, 0.631f,0.380f, 0.1f, 0.490f);
		group.addChild(knob4, 0.450f, 0.090f, 0.1f, 0.490f);
		group.addChild(knob5, 0.813f, 0.090f, 0.1f, 0.490f);
		// The meter is a narrow, tall strip, 0.021 by 0.800, placed at x 0.974 so that it ends at
		// 0.995.
		group.addChild(meter, 0.974f, 0.090f, 0.021f, 0.800f);
		padding.child = group;
		padding.asLayout();
		return padding;
	}
	
}
