/*
 * Copies a node's group and paired channel onto the node and its linked nodes. Index 0 takes the
 * even channel of the pair and index 1 the odd one, e.g. state.second 7 gives 6 and 7. Linked
 * primary nodes instead get group 20 with the even channel.
 */
package blob.sourcemux;

import blob.linking.LinkPlanner;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;

public final class SourceRouter implements LinkPlanner.NodeAction
{
	@Override
	public final void act (LinkPlanner.ChannelNode node, ConsoleRouting.Base source)
	{
		final Binding parameter=node.parameter;
		parameter.sourceGroup().set(node.state.first,source);
		// Node indices other than 0 and 1 keep their channel; only the group is set.
		switch(node.index)
		{
			case 0:
				int pairBase=(node.state.second-(node.state.second%2));
				parameter.sourceChannel().set(pairBase,source);
				break;
				
			case 1:
				pairBase=(node.state.second+1-(node.state.second%2));
				parameter.sourceChannel().set(pairBase,source);
				break;
		}
		for(LinkPlanner.ChannelNode linked : node.linked)
		{
			if(linked.primary){
				linked.parameter.sourceGroup().set(20,source);
				final int pairBase=(node.state.second-(node.state.second%2));
				linked.parameter.sourceChannel().set(pairBase,source);
				continue;
			}
			final int pairBase;
			if(linked.index==0)
			{
				pairBase=(node.state.second-(node.state.second%2));  // even
			} else
			{
				pairBase=(node.state.second+1-(node.state.second%2));  // odd
			}
			linked.parameter.sourceGroup().set(node.state.first,source);
			linked.parameter.sourceChannel().set(pairBase,source);
		}
	}
}
