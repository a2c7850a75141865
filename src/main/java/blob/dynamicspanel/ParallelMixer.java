/*
 * Parallel dry/wet mix panel built from an EqualizerBase's child container named "parallel".
 * applySettings binds an on switch and dry and wet knobs to that container's slots, or hides the
 * panel when the container is absent. createDrawable puts the controls in a padded row, split with
 * the output area.
 */
package blob.dynamicspanel;

import blob.strip5.SoloButton;
import blob.model.DataModelLeaf;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.f0.Dimens;

public final class ParallelMixer extends SimpleActorGroup
{
	public final SoloButton parallelSwitch = new SoloButton(context, "Parallel");
	public final BarKnob dryLevel = new BarKnob(context);
	public final BarKnob wetLevel = new BarKnob(context);
	public final StyledArea outputMix = new StyledArea(context);
	
	
	public ParallelMixer(ActivityNavigator context)
	{
		super(context);
		
		addChild(outputMix);
		addChild(parallelSwitch);
		addChild(dryLevel);
		addChild(wetLevel);
	}
	
	@Override
	public final Overlay createDrawable()
	{
		ExpandLayout minor = new ExpandLayout(Dimens.gap, 4);
		
		// The switch's visibility comes from bindStateAndShow; the dry and wet knobs are added in
		// every case.
		if(parallelSwitch.visible)
			minor.addChild(parallelSwitch);
		
		minor.addChild(dryLevel);
		minor.addChild(wetLevel);
		minor.finish();
		PaddingLayout padding = new PaddingLayout(minor);
		padding.asLayout();
		
		return new SplitLayout(padding, outputMix);
	}
	
	
	public final void applySettings(EqualizerBase src)
	{
		DataModelLeaf parallel = src.findChildContainer("parallel");
		
		// A missing container hides the panel and returns before the knobs are touched, so they
		// keep any earlier bindings.
		if(parallel == null)
		{
			visible = false;
			return;
		}
		else
		{
			visible = true;
			Slot slot;
			slot = parallel.getSlot(ParamKeys.ON);
			parallelSwitch.bindStateAndShow((slot), true);
		}
		
		Slot slot;
		
		slot = parallel.getSlot(ParamKeys.CompressorKeys.MixKeys.DRY);
		dryLevel.bindModelNamed("Dry", slot);
		
		slot = parallel.getSlot(ParamKeys.CompressorKeys.MixKeys.WET);
		wetLevel.bindModelNamed("Wet", (slot));
	}

}
