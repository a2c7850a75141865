/*
 * Builds a tube-compressor view with a styled background area, a title label, a bar meter and six
 * bar knobs in two rows of three. The constructor creates and adds every child once. Each
 * updateLayout call runs createDrawable, which wraps the children in new layouts: padding around a
 * horizontal row of a spacer, the meter, a second spacer and a knob column. The returned pair
 * layout of label and background is then sized to the panel's bounds, after PanelLayouts.attach
 * has received the pair layout and the padding. The structure matches BritCompPanel; only the
 * spacing values, the meter height and the knob count differ.
 */
package blob.fxpanel;

import blob.ui3.Widget;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.gesture.ClipGroup;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.meter4.BarGraph;
import blob.dial.BarKnob;
import blob.geom.Vec2;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.layout4.PairLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.ColumnLayout;
import blob.tabs.FixedBox;

/**
 * Tube-Compressor-Eingabemaske mit Haupttext, Pegelanzeige und sechs Reglern.
 */
public final class TubeCompPanel extends ClipGroup {
	
	/**
	 * Hauptflaeche der TubeCompressor-Eingabemaske.
	 */
	public final StyledArea compCbMain;
	
	/**
	 * Titelzeile der TubeCompressor-Eingabemaske.
	 */
	public final TextLabel tubeCbLabel;
	
	/**
	 * Pegelanzeige der TubeCompressor-Eingabemaske.
	 */
	public final BarGraph tubeCbMeter;
	
	/**
	 * Regler 1.
	 */
	public final BarKnob compCbSlider1;
	
	/**
	 * Regler 2.
	 */
	public final BarKnob compCbSlider2;
	
	/**
	 * Regler 3.
	 */
	public final BarKnob compCbSlider3;
	
	/**
	 * Regler 4.
	 */
	public final BarKnob compCbSlider4;
	
	/**
	 * Regler 5.
	 */
	public final BarKnob compCbSlider5;
	
	/**
	 * Regler 6.
	 */
	public final BarKnob compCbSlider6;
	
	/**
	 * Erzeugt die TubeCompressor-Eingabemaske.
	 */
	public TubeCompPanel(ActivityNavigator context) {
		super(context);
		AbstractMixerScreen app = context.app.context;
		
		compCbMain = new StyledArea(context);
		compCbMain.setStyleName("slCompCb");
		addChild(compCbMain);
		
		tubeCbLabel = new TextLabel(context, "Tube CB");
		addChild(tubeCbLabel);
		
		tubeCbMeter = new BarGraph(context);
		// meterSize is the meter's own position vector, so the writes below change the meter
		// itself: x becomes 18 and y becomes 230 density-scaled units, 10 less than in
		// BritCompPanel.
		Vec2 meterSize = tubeCbMeter.position;
		meterSize.y = 230f * Dimens.density;
		meterSize.x = 18f * Dimens.density;
		addChild(tubeCbMeter);
		
		compCbSlider1 = new BarKnob(context);
		// All six knobs share the background's style name as their element name.
		compCbSlider1.setElementName("slCompCb");
		addChild(compCbSlider1);
		
		compCbSlider2 = new BarKnob(context);
		compCbSlider2.setElementName("slCompCb");
		addChild(compCbSlider2);
		
		compCbSlider3 = new BarKnob(context);
		compCbSlider3.setElementName("slCompCb");
		addChild(compCbSlider3);
		
		compCbSlider4 = new BarKnob(context);
		compCbSlider4.setElementName("slCompCb");
		addChild(compCbSlider4);
		
		compCbSlider5 = new BarKnob(context);
		compCbSlider5.setElementName("slCompCb");
		addChild(compCbSlider5);
		
		compCbSlider6 = new BarKnob(context);
		compCbSlider6.setElementName("slCompCb");
		addChild(compCbSlider6);
	}
	
	/**
	 * Aktualisiert Innenlayout fuer Schrift, zwei Regelreihen und Pegelanzeige.
	 */
	@Override
	public final void updateLayout() {
		// A new chain is built on every call. The cast below needs createDrawable to keep
		// returning its PairLayout.
		Overlay fxDrawable = this.createDrawable();
		((PairLayout) fxDrawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * Erzeugt die Layoutkette der Komponente.
	 */
	@Override
	public final Overlay createDrawable() {
		PairLayout labelLayout = new PairLayout();
		labelLayout.right = tubeCbLabel;
		labelLayout.leading = compCbMain;
		
		PaddingLayout mainPadding = new PaddingLayout();
		mainPadding.setPadding(12f * Dimens.density);
		
		// The row is built with zero density-scaled units, so the only density-scaled horizontal
		// values in it are the two spacers' position.x values of 25 each.
		ExpandLayout mainRow = new ExpandLayout(0f * Dimens.density, 0);
		
		Widget spacerLeft = new FixedBox(context);
		spacerLeft.position.x = 25f * Dimens.density;
		mainRow.addChild(spacerLeft);
		
		mainRow.addChild(tubeCbMeter);
		
		Widget spacerAfterMeter = new FixedBox(context);
		spacerAfterMeter.position.x = 25f * Dimens.density;
		mainRow.addChild(spacerAfterMeter);
		
		// The column uses 40 and each knob row uses 30 density-scaled units, where BritCompPanel
		// uses 20 and 50.
		ColumnLayout dialLayout = new ColumnLayout(40f * Dimens.density, 0);
		
		ExpandLayout dialRow1 = new ExpandLayout(30f * Dimens.density, 0);
		dialRow1.addChild(compCbSlider1);
		dialRow1.addChild(compCbSlider2);
		dialRow1.addChild(compCbSlider3);
		dialRow1.asLayout();
		dialLayout.addChild(dialRow1);
		
		ExpandLayout dialRow2 = new ExpandLayout(30f * Dimens.density, 0);
		dialRow2.addChild(compCbSlider4);
		dialRow2.addChild(compCbSlider5);
		// The second row also holds three knobs, so both rows have the same child count.
		dialRow2.addChild(compCbSlider6);
		dialRow2.asLayout();
		dialLayout.addChild(dialRow2);
		// asLayout runs on each row, then on the column, and finally on the main row, always after
		// that layout's children are added.
		dialLayout.asLayout();
		mainRow.addChild(dialLayout);
		mainRow.asLayout();
		
		mainPadding.child = mainRow;
		// The padding is passed twice with the pair layout, and the pair layout is returned to
		// match the cast in updateLayout.
		PanelLayouts.attach(mainPadding, labelLayout, mainPadding);
		return labelLayout;
	}
}
