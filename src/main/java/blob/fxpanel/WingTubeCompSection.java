/*
 * Builds a tube compressor panel from a styled background area, a label, a list view, two styled
 * bar knobs and a bar graph. All of them are created and added in the constructor, and their
 * positions are preset in units. createDrawable places the background and label in a PairLayout
 * and lines up the other four widgets in one padded ExpandLayout row; ObjectFactory.nestLayout
 * then combines the two. updateLayout rebuilds this tree on each pass and fits it to the section
 * bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.geom.Vec2;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;

public final class WingTubeCompSection extends ClipGroup {
	public final StyledArea tubeComp;
	public final TextLabel tubeLabel;
	public final BaseListView tubeSource;
	public final BarKnob tubeKnob1;
	public final BarGraph tubeFader;
	public final BarKnob tubeKnob2;

	public WingTubeCompSection(ActivityNavigator navigator) {
		super(navigator);
		AbstractMixerScreen context = navigator.app.context;

		tubeComp = new StyledArea(navigator);
		tubeComp.setStyle("slTubeComp");
		this.addChild(tubeComp);

		tubeLabel = new TextLabel(navigator, "TubeCOMP");
		this.addChild(tubeLabel);

		tubeSource= new BaseListView(navigator);
		this.addChild(tubeSource);

		tubeKnob1 = new BarKnob(navigator);
		// Both knobs get x and y of 150 units; for example, a unit of 2 puts each at 300, 300.
		float knob1Size = Dimens.unit * 150;
		Vec2 knob1Position = tubeKnob1.position;
		knob1Position.y = knob1Size;
		knob1Position.x = knob1Size;

		tubeKnob1.setStyle("slTubeComp");
		this.addChild(tubeKnob1);

		tubeFader = new BarGraph(navigator);
		float unit = Dimens.unit;
		Vec2 faderPosition = tubeFader.position;
		// The bar graph gets x 10 and y 150 units, unlike the EQ section's 18 and 240.
		faderPosition.y = unit * 150;
		faderPosition.x = unit * 10;

		this.addChild(tubeFader);

		tubeKnob2 = new BarKnob(navigator);
		float knob2Size = Dimens.unit * 150;
		Vec2 knob2Position = tubeKnob2.position;
		knob2Position.y = knob2Size;
		knob2Position.x = knob2Size;

		tubeKnob2.setStyle("slTubeComp");
		this.addChild(tubeKnob2);
	}

	@Override
	public final void updateLayout() {
		// The cast relies on createDrawable returning a PairLayout.
		PairLayout tubeLayous = ((PairLayout)this.createDrawable());
		tubeLayous.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	@Override
	public final Overlay createDrawable() {
		PairLayout pairLayout = new PairLayout();

		pairLayout.leading = tubeComp;
		pairLayout.right = tubeLabel;

		PaddingLayout paddingLayout = new PaddingLayout();
		paddingLayout.setPadding(Dimens.unit * 12);

		// The row uses a spacing of 10 units and a second argument of 1; children are added in the
		// order source, knob 1, bar graph, knob 2.
		ExpandLayout expandLayout = new ExpandLayout(Dimens.unit * 10, 1);

		expandLayout.addChild(tubeSource);

		expandLayout.addChild(tubeKnob1);

		expandLayout.addChild(tubeFader);

		expandLayout.addChild(tubeKnob2);

		expandLayout.asLayout();

		paddingLayout.child = expandLayout;

		ObjectFactory.nestLayout(paddingLayout, pairLayout, paddingLayout);

		return pairLayout;
	}
}
