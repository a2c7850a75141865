/*
 * Builds an equaliser panel with a styled header, a "BAXANDALL EQ" text label and six bar knobs.
 * The constructor creates each widget once and adds it as a child. Each call to updateLayout
 * rebuilds the layout tree through createDrawable and applies the panel's current bounds to the
 * tree's root. That root is an align layout around a pair layout of label and header, which wraps
 * a padded row holding the six knobs in field order.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;

public final class BaxandallEqPanel extends ClipGroup
{
	public final StyledArea       baxHeader;
	public final TextLabel        baxLabel;
	public final BarKnob  baxBandA, baxBandB, baxBandC;
	public final BarKnob  baxBandD, baxBandE, baxBandF;

	public BaxandallEqPanel(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;
		baxHeader = new StyledArea(context);
		baxHeader.setStyleName("slEqAlp");
		addChild(baxHeader);

		baxLabel = new TextLabel(context, "BAXANDALL EQ");
		addChild(baxLabel);

		baxBandA = new BarKnob(context);
		baxBandA.setStyleName("slEqAlp");
		addChild(baxBandA);

		baxBandB = new BarKnob(context);
		baxBandB.setStyleName("slEqAlp");
		addChild(baxBandB);

		baxBandC = new BarKnob(context);
		baxBandC.setStyleName("slEqAlp");
		addChild(baxBandC);

		baxBandD = new BarKnob(context);
		baxBandD.setStyleName("slEqAlp");
		addChild(baxBandD);

		baxBandE = new BarKnob(context);
		baxBandE.setStyleName("slEqAlp");
		addChild(baxBandE);

		baxBandF = new BarKnob(context);
		baxBandF.setStyleName("slEqAlp");
		addChild(baxBandF);
	}

	@Override
	public final void updateLayout() {
		Overlay a = createDrawable();

		// The cast holds only while createDrawable returns an AlignLayout. If the root type
		// changes there and not here, this line throws ClassCastException.
		AlignLayout b = (AlignLayout) a;
		b.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

	}

	@Override
	public final Overlay createDrawable() {
		AlignLayout b8 = new AlignLayout();
		{

			PairLayout b1 = new PairLayout();
			b1.right = baxLabel;
			b1.leading = baxHeader;
			{

				PaddingLayout b9 = new PaddingLayout();
				b9.setPadding(12f * Dimens.scale);

				// The first argument scales with the display. For example, 5 × Dimens.scale gives
				// 10 at a scale of 2.
				ExpandLayout b = new ExpandLayout(5f * Dimens.scale, 0);
				{

					// Knobs are added in A to F order, so their order in the row follows these
					// calls, not the field declarations.
					b.addChild(baxBandA);
					b.addChild(baxBandB);
					b.addChild(baxBandC);

					b.addChild(baxBandD);
					b.addChild(baxBandE);
					b.addChild(baxBandF);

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
