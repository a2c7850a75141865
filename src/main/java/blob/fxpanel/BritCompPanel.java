/*
 * Builds a compressor view with a styled background area, a title label, a bar meter and five bar
 * knobs arranged as a row of three above a row of two. The constructor creates and adds all
 * children once. Each updateLayout call runs createDrawable, which nests new layouts around those
 * children: padding around a horizontal row made of a spacer, the meter, a second spacer and the
 * knob column. createDrawable returns a pair layout holding the label and the background, and
 * updateLayout sizes that pair layout to the panel's bounds after PanelLayouts.attach has been
 * given the pair layout and the padding.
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
 * Brit-Comp-Eingabemaske mit Haupttext, Pegelanzeige und fuenf Reglern.
 */
public final class BritCompPanel extends ClipGroup {
	
	/**
	 * Hauptflaeche der Brit-Comp-Eingabemaske.
	 */
	public final StyledArea britCompMain;
	
	/**
	 * Titelzeile der Brit-Comp-Eingabemaske.
	 */
	public final TextLabel britCompLabel;
	
	/**
	 * Pegelanzeige der Brit-Comp-Eingabemaske.
	 */
	public final BarGraph compressorMeter;
	
	/**
	 * Regler 1.
	 */
	public final BarKnob britCompSlider1;
	
	/**
	 * Regler 2.
	 */
	public final BarKnob britCompSlider2;
	
	/**
	 * Regler 3.
	 */
	public final BarKnob britCompSlider3;
	
	/**
	 * Regler 4.
	 */
	public final BarKnob britCompSlider4;
	
	/**
	 * Regler 5.
	 */
	public final BarKnob britCompSlider5;
	
	/**
	 * Erzeugt die Brit-Comp-Eingabemaske.
	 */
	public BritCompPanel(ActivityNavigator context) {
		super(context);
		AbstractMixerScreen app = context.app.context;
		
		britCompMain = new StyledArea(context);
		britCompMain.setStyleName("slBritComp");
		addChild(britCompMain);
		
		britCompLabel = new TextLabel(context, "Brit Comp");
		addChild(britCompLabel);
		
		compressorMeter = new BarGraph(context);
		// meterSize refers to the meter's own position vector, not a copy, so the next two lines
		// change the meter directly: x becomes 18 and y becomes 240 density-scaled units.
		Vec2 meterSize = compressorMeter.position;
		meterSize.y = 240f * Dimens.density;
		meterSize.x = 18f * Dimens.density;
		addChild(compressorMeter);
		
		britCompSlider1 = new BarKnob(context);
		// All five knobs use the same name string as the background's style name.
		britCompSlider1.setElementName("slBritComp");
		addChild(britCompSlider1);
		
		britCompSlider2 = new BarKnob(context);
		britCompSlider2.setElementName("slBritComp");
		addChild(britCompSlider2);
		
		britCompSlider3 = new BarKnob(context);
		britCompSlider3.setElementName("slBritComp");
		addChild(britCompSlider3);
		
		britCompSlider4 = new BarKnob(context);
		britCompSlider4.setElementName("slBritComp");
		addChild(britCompSlider4);
		
		britCompSlider5 = new BarKnob(context);
		britCompSlider5.setElementName("slBritComp");
		addChild(britCompSlider5);
	}
	
	/**
	 * Aktualisiert Innenlayout fuer Schrift, Regler und Pegelanzeige.
	 */
	@Override
	public final void updateLayout() {
		// The cast below holds only while createDrawable returns its PairLayout rather than the
		// padding.
		Overlay fxDrawable = this.createDrawable();
		((PairLayout) fxDrawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * Erzeugt die Layoutkette der Komponente.
	 */
	@Override
	public final Overlay createDrawable() {
		PairLayout labelLayout = new PairLayout();
		labelLayout.right = britCompLabel;
		labelLayout.leading = britCompMain;
		
		PaddingLayout mainPadding = new PaddingLayout();
		mainPadding.setPadding(12f * Dimens.density);
		
		// This row is built with 10 density-scaled units and 1; TubeCompPanel builds its matching
		// row with 0 and 0.
		ExpandLayout mainRow = new ExpandLayout(10f * Dimens.density, 1);
		
		// Each spacer is a FixedBox whose only value set is position.x: 10 density-scaled units
		// for this one and 50 for the one after the meter.
		Widget spacerLeft = new FixedBox(context);
		spacerLeft.position.x = 10f * Dimens.density;
		mainRow.addChild(spacerLeft);
		
		mainRow.addChild(compressorMeter);
		
		Widget spacerAfterMeter = new FixedBox(context);
		spacerAfterMeter.position.x = 50f * Dimens.density;
		mainRow.addChild(spacerAfterMeter);
		
		ColumnLayout dialLayout = new ColumnLayout(20f * Dimens.density, 0);
		
		ExpandLayout dialRow1 = new ExpandLayout(50f * Dimens.density, 0);
		dialRow1.addChild(britCompSlider1);
		dialRow1.addChild(britCompSlider2);
		dialRow1.addChild(britCompSlider3);
		// Each inner layout has asLayout called after its children are added and before it goes
		// into its parent. The column and the outer row follow the same order.
		dialRow1.asLayout();
		dialLayout.addChild(dialRow1);
		
		ExpandLayout dialRow2 = new ExpandLayout(50f * Dimens.density, 0);
		dialRow2.addChild(britCompSlider4);
		dialRow2.addChild(britCompSlider5);
		dialRow2.asLayout();
		dialLayout.addChild(dialRow2);
		// The column receives its two rows before asLayout runs, and the column is added to the
		// main row only after that.
		dialLayout.asLayout();
		mainRow.addChild(dialLayout);
		mainRow.asLayout();
		
		mainPadding.child = mainRow;
		// The padding is passed twice alongside the pair layout. The pair layout is what gets
		// returned, which matches the cast in updateLayout.
		PanelLayouts.attach(mainPadding, labelLayout, mainPadding);
		return labelLayout;
	}
}
