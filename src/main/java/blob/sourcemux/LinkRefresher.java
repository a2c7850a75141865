/*
 * MultiplexerModule.rebind installs this as the LinkPlanner fallback. It acts only on nodes linked
 * to the given node, and passes each matching one's parameter to
 * BusViewCoordinator.applyValueToTargets with the owner; the source argument is unused.
 */
package blob.sourcemux;

import blob.busview.BusViewCoordinator;
import blob.linking.LinkPlanner;
import blob.routing13.ConsoleRouting;

public final class LinkRefresher implements LinkPlanner.NodeAction
{
	public final MultiplexerModule owner;
	
	public LinkRefresher(MultiplexerModule owner){
		this.owner=owner;
	}
	
	@Override
	public final void act (LinkPlanner.ChannelNode node, ConsoleRouting.Base source)
	{
		for(LinkPlanner.ChannelNode linked : node.linked)
		{
			final int setting=linked.state.first;
			// Only nodes routed to group 22 or 20 are refreshed
			switch(setting)
			{
				case 22:
				case 20:
					BusViewCoordinator.applyValueToTargets(owner,linked.parameter,owner);
					break;
			}
		}
	}
}
