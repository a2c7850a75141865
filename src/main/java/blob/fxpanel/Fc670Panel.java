/*
 * Builds a compressor panel from a styled housing, an "FC 670" title, a bar graph and three bar
 * knobs. The constructor creates each child, gives some of them preset scaled positions, and adds
 * them all to this group. createDrawable lays the controls out in one row separated by fixed
 * boxes, wraps that row in 12 scaled units of padding, and combines the padding with the housing
 * and title in a pair layout. updateLayout rebuilds that tree on each call and bounds it to the
 * panel.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.meter4.BarGraph;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ExpandLayout;
import blob.layout4.PairLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;

public final class Fc670Panel extends ClipGroup{
	
	public final StyledArea housing;
	public final TextLabel title;
	public final BarGraph attackKnob;
	public final BarKnob ratioKnob;
	public final BarKnob thresholdKnob;
	public final BarKnob outputKnob;
	
	public Fc670Panel(ActivityNavigator ui) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		
		housing = new StyledArea(ui);
		housing.setStyleName("slCompFc670");
		addChild(housing);
		title = new TextLabel(ui, "FC 670");
		addChild(title);
		attackKnob = new BarGraph(ui);
		// The bar graph gets a preset y of 240 and x of 18 scaled units; the knobs get only a y of
		// 150.
		attackKnob.position.y = 240* Dimens.scale;
		attackKnob.position.x = 18* Dimens.scale;
		addChild(attackKnob);
		ratioKnob = new BarKnob(ui);
		ratioKnob.position.y = 150* Dimens.scale;
		// The knobs use the same style name as the housing, "slCompFc670".
		ratioKnob.setStyleName("slCompFc670");
		addChild(ratioKnob);
		thresholdKnob = new BarKnob(ui);
		thresholdKnob.position.y = 150* Dimens.scale;
		thresholdKnob.setStyleName("slCompFc670");
		addChild(thresholdKnob);
		outputKnob = new BarKnob(ui);
		outputKnob.position.y = 150* Dimens.scale;
		outputKnob.setStyleName("slCompFc670");
		addChild(outputKnob);		
		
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
		ExpandLayout expand = new ExpandLayout(30* Dimens.scale, 0);
		// Fixed boxes are interleaved with the controls, giving the order filler, attackKnob,
		// filler, ratioKnob, filler, thresholdKnob, filler, outputKnob, filler.
		Widget filler = new FixedBox(context);
		filler.position.x= 20* Dimens.scale;
		expand.addChild(filler);
		expand.addChild(attackKnob);
		filler = new FixedBox(context);
		// This filler gets 60 scaled units for position.x, the largest of the five; the other four
		// get 20.
		filler.position.x= 60* Dimens.scale;
		expand.addChild(filler);
		expand.addChild(ratioKnob);
		filler = new FixedBox(context);
		filler.position.x=  20* Dimens.scale;
		expand.addChild(filler);
		expand.addChild(thresholdKnob);
		filler = new FixedBox(context);
		filler.position.x= 20* Dimens.scale;
		expand.addChild(filler);
		expand.addChild(outputKnob);
		filler = new FixedBox(context);
		filler.position.x=  20* Dimens.scale;
		expand.addChild(filler);
		// The row is finished before it is attached to the padding, and the padding before it is
		// nested with the pair.
		expand.asLayout();
		
		
		padding.child = expand;
		ObjectFactory.nestLayout(padding, pair, padding);
		// The pair, not the padding, is the root returned here, which is the type updateLayout
		// casts to.
		return pair;
	}
}
