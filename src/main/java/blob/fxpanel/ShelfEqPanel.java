/*
 * Builds an "Alpine EQ" panel with a header, a label, three SoloButtons ("Lo Shelf", "Hi Shelf",
 * "Filter") and six bar knobs. The first three knobs use the slEqAlpBlue style and the last three
 * use slEqAlp. createDrawable nests an align layout, a pair layout of label and header, padding,
 * and then a row. That row holds a column of the three buttons and a column of two knob rows.
 * updateLayout rebuilds this tree on every call and sets the panel bounds on the align root.
 */
package blob.fxpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class ShelfEqPanel extends ClipGroup
{
	public final StyledArea       shelfHeader;
	public final TextLabel        shelfLabel;
	public final SoloButton loShelf, hiShelf, filterBand;
	public final BarKnob  bandA, bandB, bandC;
	public final BarKnob  bandD, bandE, bandF;

	public ShelfEqPanel(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		shelfHeader = new StyledArea(context);
		shelfHeader.setStyleName("slEqAlp");
		addChild(shelfHeader);

		shelfLabel = new TextLabel(context, "Alpine EQ");
		addChild(shelfLabel);

		loShelf = new SoloButton(context, "Lo Shelf");
		// Each button gets y 50 × scale, for example 75 at a scale of 1.5.
		loShelf.position.y = 50f * Dimens.scale;
		loShelf.setStyleName("slFetComp");
		addChild(loShelf);

		hiShelf = new SoloButton(context, "Hi Shelf");
		hiShelf.position.y = 50f * Dimens.scale;
		hiShelf.setStyleName("slFetComp");
		addChild(hiShelf);

		filterBand = new SoloButton(context, "Filter");
		filterBand.position.y = 50f * Dimens.scale;
		filterBand.setStyleName("slFetComp");
		addChild(filterBand);

		bandA = new BarKnob(context);
		bandA.setStyleName("slEqAlpBlue");
		addChild(bandA);

		bandB = new BarKnob(context);
		bandB.setStyleName("slEqAlpBlue");
		addChild(bandB);

		bandC = new BarKnob(context);
		bandC.setStyleName("slEqAlpBlue");
		addChild(bandC);

		bandD = new BarKnob(context);
		bandD.setStyleName("slEqAlp");
		addChild(bandD);

		bandE = new BarKnob(context);
		bandE.setStyleName("slEqAlp");
		addChild(bandE);

		bandF = new BarKnob(context);
		bandF.setStyleName("slEqAlp");
		addChild(bandF);
	}

	@Override
	public final void updateLayout() {
		Overlay a = createDrawable();

		AlignLayout b = (AlignLayout) a;
		// This cast must match createDrawable, which returns the AlignLayout b8.
		b.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

	}

	@Override
	public final Overlay createDrawable() {
		AlignLayout b8 = new AlignLayout();
		{

			PairLayout b1 = new PairLayout();
			b1.right = shelfLabel;
			b1.leading = shelfHeader;
			{

				PaddingLayout b9 = new PaddingLayout();
				b9.setPadding(12f * Dimens.scale);

				ExpandLayout b = new ExpandLayout(5f * Dimens.scale, 0);
				{
					ColumnLayout b2 = new ColumnLayout(5f * Dimens.scale, 0);
					b2.addChild(loShelf);
					b2.addChild(hiShelf);
					b2.addChild(filterBand);
					b2.asGroup();
					// Sets the button column's preferred width to 80 × scale, after asGroup has
					// been called on it.
					b2.preferredSize.x = 80f * Dimens.scale;

					b.addChild(b2);

					ColumnLayout b3 = new ColumnLayout(0f * Dimens.scale, 0);
					ExpandLayout b2a = new ExpandLayout(0f * Dimens.scale, 0);
					{
						b2a.addChild(bandA);
						b2a.addChild(bandB);
						b2a.addChild(bandC);

						b2a.asGroup();
						b3.addChild(b2a);
					}

					// The b2a variable is reused here. The first row has already been added to b3,
					// so the reassignment keeps it.
					b2a = new ExpandLayout(0f * Dimens.scale, 0);
					{
						// A new FixedBox at x 80 × scale starts only the second knob row, and its
						// 80 equals the button column's preferred width. One is created on each
						// layout pass and it is not added to the panel as a child.
						Widget w = new FixedBox(context);
						w.position.x = 80f * Dimens.scale;
						b2a.addChild(w);

						b2a.addChild(bandD);
						b2a.addChild(bandE);
						b2a.addChild(bandF);

						b2a.asGroup();
						b3.addChild(b2a);
					}
					b3.asGroup();
					b.addChild(b3);

					b.asGroup();
					b9.child = b;
				}

				ObjectFactory.nestLayout(b9, b1, b9);
			}

			b8.child = b1;
		}

		return b8;
	}

}
