/*
 * Dynamics strip panel whose main view is an LED array panel: three knobs bound to threshold,
 * ratio and gain, a meter bound to the soft-knee slot, and two LED rows reading the node's state
 * and settings values.
 */
package blob.dynamicspanel;

import blob.sections.ChannelCopy;
import blob.model.ContainerNode;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.LedArrayPanel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

public final class DynamicsPanel extends BasePanel
{
	public final LedArrayPanel gainPanel = new LedArrayPanel(context);
	
	
	public DynamicsPanel(ActivityNavigator context)
	{
		super(context);
		addChild(gainPanel);
		
		// Row B's scale stops at -0.8 while row A's runs up to +20, so only row A covers positive
		// values.
		gainPanel.ledGroupB.setLevels(new float[]{-40,-30,-20,-15,-10,-8,-6,-5,-4,-3,-2,-1,-0.8f});
		gainPanel.ledGroupA.setLevels(new float[]{-40,-30,-20,-15,-10,-8,-6,-5,-4,-3,-2,-1,0,1,2,3,4,6,10,20});
	}
	
	@Override
	public final void bindState(ContainerNode src, ProcessorModule lproc, MixerBase info)
	{
		ChannelCopy node = (ChannelCopy)src;
		bindSettings(node, lproc);
		
		LedArrayPanel led = gainPanel;
		Slot slot;
		
		slot = node.getSlot(ParamKeys.CompressorKeys.SOFT_KNEE);
		led.meter.bindState(slot);
		led.knobLeft.bindModel(node.threshold);
		led.knobMiddle.bindModel(node.ratio);
		led.knobRight.bindModel(node.gain);
		
		led.ledGroupB.source = node.state;
		led.ledGroupA.source = node.settings;
	}
	
	@Override
	public final Overlay getNode() {return gainPanel;}
}
