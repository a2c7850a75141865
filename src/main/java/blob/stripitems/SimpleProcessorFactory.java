/*
 * Processor strip item that reports 11 inputs and shows a PeqPanel created with 2 as its second
 * argument, without using the engine it is given.
 */
package blob.stripitems;

import blob.bandeditor.AbstractBandPanel;
import blob.eqpanel2.PeqPanel;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class SimpleProcessorFactory extends ProcessorNodeFactory
{

	@Override
	public final int getInputCount()
	{
		return 11;
	}

	@Override
	public final AbstractBandPanel createProcessor(ProcessorFactory factory, ActivityNavigator context)
	{
		return new PeqPanel(context, 2);
	}

	public SimpleProcessorFactory(ChsItemConfig settings)
	{
		super(settings);
	}
}
