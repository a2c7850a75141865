/*
 * Builds an EQ panel from a styled background area, a text label, four styled bar knobs and a bar
 * graph, all created and added as children in the constructor. On each updateLayout call,
 * createDrawable builds a new layout tree and updateLayout fits it to the section's current
 * bounds. The tree is a PairLayout with the background as leading and the label as right, plus a
 * padded ExpandLayout row; that row holds two knob columns, a spacer, the bar graph and a second
 * spacer. Since the tree is rebuilt on every pass, placement changes belong in createDrawable, not
 * in the constructor.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.geom.Vec2;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;

public final class WingEqSection extends ClipGroup {
	public final StyledArea compFc;
	public final TextLabel rcLabel;
	public final BarKnob eqBand1;
	public final BarKnob eqBand2;
	public final BarKnob eqBand3;
	public final BarKnob eqBand4;
	public final BarGraph eqFader;

	public WingEqSection(ActivityNavigator navigator) {
		super(navigator);
		AbstractMixerScreen context = navigator.app.context;

		compFc = new StyledArea(navigator);
		compFc.setStyle("slCompFc670");
		this.addChild(compFc);

		rcLabel = new TextLabel(navigator, "RC 500");
		this.addChild(rcLabel);

		eqBand1 = new BarKnob(navigator);
		eqBand1.setStyle("slEqAlp");
		this.addChild(eqBand1);

		eqBand2 = new BarKnob(navigator);
		eqBand2.setStyle("slEqAlp");
		this.addChild(eqBand2);

		eqBand3 = new BarKnob(navigator);
		eqBand3.setStyle("slEqAlp");
		this.addChild(eqBand3);

		eqBand4 = new BarKnob(navigator);
		eqBand4.setStyle("slEqAlp");
		this.addChild(eqBand4);

		eqFader = new BarGraph(navigator);
		// Both coordinates scale with Dimens.unit; for example, a unit of 2 gives x 36 and y 480.
		float unit = Dimens.unit;
		Vec2 position = eqFader.position;
		position.y = 240 * unit;
		position.x = unit * 18;
		this.addChild(eqFader);
	}

	@Override
	public final void updateLayout() {
		// createDrawable returns a PairLayout, so this cast holds; changing the root type there
		// requires changing the cast here.
		PairLayout group = ((PairLayout)this.createDrawable());
		group.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	@Override
	public final Overlay createDrawable() {
		PairLayout pairLayout = new PairLayout();

		pairLayout.leading = compFc;
		pairLayout.right = rcLabel;

		PaddingLayout paddingLayout = new PaddingLayout();
		// One padding value of 12 units is applied through setPadding.
		paddingLayout.setPadding(Dimens.unit * 12);

		ExpandLayout expandLayout = new ExpandLayout(Dimens.unit * 30, 0);

		// Each column holds two knobs (bands 1 and 2 here, bands 3 and 4 below), and asLayout runs
		// on each column before it joins the row.
		ColumnLayout columnLayout = new ColumnLayout(Dimens.unit * 1, 0);
		columnLayout.addChild(eqBand1);
		columnLayout.addChild(eqBand2);
		columnLayout.asLayout();

		expandLayout.addChild(columnLayout);

		// Reassigning the variable is safe, because the first column is already held by
		// expandLayout.
		columnLayout = new ColumnLayout(Dimens.unit * 1, 0);
		columnLayout.addChild(eqBand3);
		columnLayout.addChild(eqBand4);
		columnLayout.asLayout();

		expandLayout.addChild(columnLayout);

		// Two FixedBox spacers flank the bar graph, with x set to 60 and 20 units; only their x is
		// set.
		Widget widget = new FixedBox(context);
		widget.position.x = Dimens.unit * 60;
		expandLayout.addChild(widget);

		expandLayout.addChild(eqFader);

		widget = new FixedBox(context);
		widget.position.x = Dimens.unit * 20;
		expandLayout.addChild(widget);

		// asLayout runs only after all five children are in the row.
		expandLayout.asLayout();

		paddingLayout.child = expandLayout;

		// The padded row is handed to ObjectFactory.nestLayout together with the pair layout, and
		// the pair layout is what the caller receives.
		ObjectFactory.nestLayout(paddingLayout, pairLayout, paddingLayout);
		return pairLayout;
	}
}
