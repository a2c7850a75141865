/*
 * Groups a caller-supplied widget with a limiter block and an equalizer panel, stacking the widget
 * above a row that holds the other two. The constructor adds all three as children. updateLayout
 * rebuilds the layout tree on every call and fits it into this group's bounds. bindSettings
 * attaches both sliders to a processor module.
 */
package blob.equalizer6;

import blob.effect.LimiterStage;
import blob.equalizer7.EqualizerBase;
import blob.dynamicspanel.EqualizerPanel;
import blob.stage.Actor;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.f0.Dimens;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class BandPanel<T extends Widget> extends SimpleActorGroup {
	public BandPanel(ActivityNavigator context, T panel) {
		super(context);
		
		this.container = panel;
		this.addChild(this.container);
		this.addChild(this.gainSlider);
		this.addChild(this.freqSlider);
	}
	
	/**
	 * Field initializers run right after super(context), so both sliders already exist when the
	 * constructor body adds them.
	 */
	public final LimiterStage.LimiterBlock gainSlider = new LimiterStage.LimiterBlock(context);
	
	public final EqualizerPanel freqSlider = new EqualizerPanel(context);
	
	public final T container;
	
	@Override
	public final void updateLayout() {
		ColumnLayout container = new ColumnLayout(Dimens.unit * 2.0f, 0);
		container.addChild(this.container);
		// The row is laid out on its own before it joins the column, so its size is known when the
		// column arranges it.
		ExpandLayout expand = new ExpandLayout(Dimens.unit, 0);
		expand.addChild(this.freqSlider);
		expand.addChild(this.gainSlider);
		expand.asLayout();
		container.addChild(expand);
		container.asLayout();
		// AlignLayout places the finished column inside this group's current bounds.
		new AlignLayout(container).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	public final void bindSettings(EqualizerBase owner, ProcessorModule module) {
		this.gainSlider.applySettings(module);
		this.freqSlider.applySettings(module, owner.getFilter());
	}
}
