/*
 * Builds a panel titled "VT1" with a styled header, five bar knobs and a bar graph. The
 * constructor creates and adds every widget. Each call to updateLayout rebuilds the tree through
 * createDrawable and sets the panel bounds on its root pair layout. Inside a padded row, the knobs
 * sit in a column of two rows (two knobs, then three), followed by the graph with fixed-box
 * spacers on either side.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.meter4.BarGraph;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class EqPanel2 extends ClipGroup
{
	public final StyledArea header;
	public final TextLabel label;
	public final BarKnob  bandLow, bandLowMid;
	public final BarKnob  bandHigh, bandHighMid, bandTop;
	public final BarGraph gainKnob;

	public EqPanel2(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		header = new StyledArea(context);
		header.setStyleName("slCompFc670");
		addChild(header);

		label = new TextLabel(context, "VT1");
		addChild(label);

		bandLow = new BarKnob(context);
		bandLow.setStyleName("slEqAlp");
		addChild(bandLow);

		bandLowMid = new BarKnob(context);
		bandLowMid.setStyleName("slEqAlp");
		addChild(bandLowMid);

		bandHighMid = new BarKnob(context);
		bandHighMid.setStyleName("slEqAlp");
		addChild(bandHighMid);

		bandHigh = new BarKnob(context);
		bandHigh.setStyleName("slEqAlp");
		addChild(bandHigh);

		bandTop = new BarKnob(context);
		bandTop.setStyleName("slEqAlp");
		addChild(bandTop);

		gainKnob = new BarGraph(context);
		// The graph's position is set in scaled units. At a scale of 1.5 this gives x 27 and y
		// 360.
		gainKnob.position.y = 240f * Dimens.scale;
		gainKnob.position.x = 18f * Dimens.scale;
		addChild(gainKnob);

	}

	@Override
	public final void updateLayout() {
		Overlay a = createDrawable();

		// The root returned by createDrawable is the pair layout b1, not the padding layout b9, so
		// the cast is to PairLayout.
		PairLayout b = (PairLayout) a;
		b.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

	}

	@Override
	public final Overlay createDrawable() {
		PairLayout b1 = new PairLayout();
		b1.right = label;
		b1.leading = header;

		PaddingLayout b9 = new PaddingLayout();
		b9.setPadding(12f * Dimens.scale);
		{

			ExpandLayout b = new ExpandLayout(30f * Dimens.scale, 0);

			ColumnLayout b2 = new ColumnLayout(1f * Dimens.scale, 0);
			{
				// The first row gets bandLow and bandLowMid and the second gets bandHighMid,
				// bandHigh and bandTop. The order of these addChild calls sets their order within
				// the column.
				ExpandLayout b22 = new ExpandLayout(1f * Dimens.scale, 0);
				b22.addChild(bandLow);
				b22.addChild(bandLowMid);
				b22.asGroup();
				b2.addChild(b22);

				b22 = new ExpandLayout(1f * Dimens.scale, 0);
				b22.addChild(bandHighMid);
				b22.addChild(bandHigh);
				b22.addChild(bandTop);
				b22.asGroup();
				b2.addChild(b22);

			}
			b2.asGroup();
			b.addChild(b2);

			// Each layout pass creates two new FixedBox widgets: one at x 60 × scale before
			// gainKnob and one at x 20 × scale after it. Neither is kept in a field or added to
			// the panel with addChild.
			Widget g1 = new FixedBox(context);
			g1.position.x = 60f * Dimens.scale;
			b.addChild(g1);
			b.addChild(gainKnob);

			Widget g11 = new FixedBox(context);
			g11.position.x = 20f * Dimens.scale;
			b.addChild(g11);

			b.asGroup();
			b9.child = b;
		}

		ObjectFactory.nestLayout(b9, b1, b9);
		// The method returns b1 rather than b9, and updateLayout's cast depends on that.
		return b1;
	}
}
