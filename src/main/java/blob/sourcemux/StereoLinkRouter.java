package blob.sourcemux;

import blob.linking.LinkPlanner;
import blob.routing13.ConsoleRouting;

/**
 * Points every linked node at group 22 and one member of the parent's channel pair.
 */
public final class StereoLinkRouter implements LinkPlanner.NodeAction
{
	@Override
	public final void act (LinkPlanner.ChannelNode node, ConsoleRouting.Base source)
	{
		// Current source channel of the parent node
		final int channelIndex=node.parameter.sourceChannel().get().intValue();
		
		// Iterate linked nodes and assign pair indices
		for(LinkPlanner.ChannelNode linked : node.linked)
		{
			// Calculate pair base: even for index 0, odd otherwise
			final int pairBase;
			if(linked.index==0)
			{
				// For parent channel 5, index 0 gets 4 and any other index gets 5. Parent channel
				// 4 gives the same 4 and 5.
				pairBase=(channelIndex-(channelIndex%2));   // even
			} else
			{
				pairBase=(channelIndex+1-(channelIndex%2));   // odd
			}
			
			// Route the linked node to group 22 at the computed channel
			linked.parameter.sourceGroup().set(22,source);
			linked.parameter.sourceChannel().set(pairBase,source);
		}
	}
}
