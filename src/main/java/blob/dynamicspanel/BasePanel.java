/*
 * Base for strip panels that place a main view in the center of a border layout and a bottom row
 * holding an equalizer panel and a parallel-mix panel. Subclasses supply the main view through
 * getNode and bind their own controls, then call bindSettings so both lower panels receive the
 * same EqualizerBase source.
 */
package blob.dynamicspanel;

import blob.model.ContainerNode;
import blob.equalizer7.EqualizerBase;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.track.BaseStrip;

public abstract class BasePanel extends BaseStrip<EqualizerBase>
{
	public final ParallelMixer parallelMixer = new ParallelMixer(context);
	public final EqualizerPanel equalizer = new EqualizerPanel(context);
	
	
	public BasePanel(ActivityNavigator context)
	{
		super(context);
		addChild(parallelMixer);
		addChild(equalizer);
	}
	
	
	@Override
	public void updateLayout()
	{
		BorderLayout layout = new BorderLayout(Dimens.gap);
		layout.centerChild = getNode();
		// Only visible lower panels join the bottom row, so their applySettings calls must set
		// visibility before this layout runs.
		ExpandLayout minor = new ExpandLayout(Dimens.gap, 0);
		if(equalizer.visible)
			minor.addChild(equalizer);
		if(parallelMixer.visible)
			minor.addChild(parallelMixer);

		minor.finish();
		layout.bottomChild = new AlignLayout(minor);
		
		layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	public abstract Overlay getNode();
	
	@Override
	public void bindState(ContainerNode src, ProcessorModule module, MixerBase mixer)
	{
		// The cast requires src to be an EqualizerBase; any other ContainerNode throws
		// ClassCastException.
		bindSettings((EqualizerBase) src, module);
	}
	
	public void bindSettings(EqualizerBase obj1, ProcessorModule proc)
	{
		parallelMixer.applySettings(obj1);
		equalizer.applySettings(proc, obj1.getFilter());
	}
}
