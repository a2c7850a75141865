/*
 * Builds a FET compressor panel from a styled housing, a "FET COMP" title, four bar knobs, five
 * ratio buttons labelled "20:1" through "All", and a bar graph meter. The constructor creates each
 * child, sets its style and any preset scaled position, and adds it to this group. createDrawable
 * arranges one row: the input and output knobs, a column holding attack and release, a column of
 * ratio buttons, a filler, the meter, and a final filler. The row is wrapped in 12 scaled units of
 * padding and combined with the housing and title in a pair layout. updateLayout rebuilds that
 * tree on every call and bounds it to the panel.
 */
package blob.fxpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PairLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.shapes.StyledArea;
import blob.overlay.Overlay;

public final class FetCompPanel extends ClipGroup{
	
	public final StyledArea housing;
	public final TextLabel title;
	public final BarKnob inputKnob;
	public final BarKnob outputKnob;
	public final BarKnob attackKnob;
	public final BarKnob releaseKnob;
	public final SoloButton ratio20;
	public final SoloButton ratio12;
	public final SoloButton ratio8;
	public final SoloButton ratio4;
	public final SoloButton ratioAll;
	public final BarGraph meter;
	
	public FetCompPanel(ActivityNavigator ui) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		
		housing = new StyledArea(ui);
		housing.setStyleName("slFetComp");
		addChild(housing);
		title = new TextLabel(ui, "FET COMP");
		addChild(title);
		inputKnob = new BarKnob(ui);
		// The chained assignment sets both x and y to 150 scaled units.
		inputKnob.position.x = inputKnob.position.y = 150* Dimens.scale;
		inputKnob.setStyleName("slFetComp");
		addChild(inputKnob);
		outputKnob = new BarKnob(ui);
		outputKnob.position.x = outputKnob.position.y = 150* Dimens.scale;
		outputKnob.setStyleName("slFetComp");
		addChild(outputKnob);		
		attackKnob= new BarKnob(ui);
		attackKnob.setStyleName("slFetComp");
		addChild(attackKnob);
		releaseKnob= new BarKnob(ui);
		releaseKnob.setStyleName("slFetComp");
		addChild(releaseKnob);
		// All five ratio buttons share a y of 50 scaled units and the housing's style name.
		ratio20 = new SoloButton(ui, "20:1");
		ratio20.position.y = 50* Dimens.scale;
		ratio20.setStyleName("slFetComp");
		addChild(ratio20);
		ratio12 = new SoloButton(ui, "12:1");
		ratio12.position.y = 50* Dimens.scale;
		ratio12.setStyleName("slFetComp");
		addChild(ratio12);
		ratio8 = new SoloButton(ui, "8:1");
		ratio8.position.y = 50* Dimens.scale;
		ratio8.setStyleName("slFetComp");
		addChild(ratio8);
		ratio4 = new SoloButton(ui, "4:1");
		ratio4.position.y = 50* Dimens.scale;
		ratio4.setStyleName("slFetComp");
		addChild(ratio4);
		ratioAll = new SoloButton(ui, "All");
		ratioAll.position.y = 50* Dimens.scale;
		ratioAll.setStyleName("slFetComp");
		addChild(ratioAll);
		meter = new BarGraph(ui);
		meter.position.y = 240* Dimens.scale;
		meter.position.x = 18* Dimens.scale;
		addChild(meter);
	}

	@Override
	public void updateLayout(){
		((PairLayout)createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	@Override
	public Overlay createDrawable() {
		PairLayout pair = new PairLayout();
		pair.leading = housing;
		pair.right = title;
		PaddingLayout padding = new PaddingLayout();
		padding.setPadding(12* Dimens.scale);
		ExpandLayout expand = new ExpandLayout(10* Dimens.scale, 1);
		expand.addChild(inputKnob);
		expand.addChild(outputKnob);
		// The attack and release column is finished with asLayout before it is added, so it enters
		// the row as one child.
		ColumnLayout column = new ColumnLayout(50* Dimens.scale, 0);
		column.addChild(attackKnob);
		column.addChild(releaseKnob);
		column.asLayout();
		expand.addChild(column);
		// The variable is reused for the ratio column; the first column is already in the row, so
		// reassigning the variable leaves it untouched.
		column = new ColumnLayout(1* Dimens.scale, 0);
		column.addChild(ratio20);
		column.addChild(ratio12);
		column.addChild(ratio8);
		column.addChild(ratio4);
		column.addChild(ratioAll);
		column.asLayout();
		// Asks for a preferred width of 50 scaled units for the ratio column.
		column.preferredSize.x = 50* Dimens.scale;
		expand.addChild(column);
		FixedBox filler = new FixedBox(context);
		// These fillers use 50 scaled units before the meter and 10 after it.
		filler.position.x= 50* Dimens.scale;
		expand.addChild(filler);
		expand.addChild(meter);
		filler = new FixedBox(context);
		filler.position.x= 10* Dimens.scale;
		expand.addChild(filler);
		
		expand.asLayout();
		
		
		padding.child = expand;
		ObjectFactory.nestLayout(padding, pair, padding);
		// Returns the pair as the root, the type updateLayout casts to.
		return pair;
	}
}
