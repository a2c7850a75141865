/*
 * LinkPlanner fallback action, registered by FxRoutingBase.updateBindings, that keeps linked
 * channels' binding mode in step with the node's mode 4.
 */
package blob.routing3;

import blob.linking.LinkPlanner;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;

import java.util.ArrayList;

public final class RoutingResetCallback implements LinkPlanner.NodeAction {
	// mode 4 is copied to all linked channels; otherwise it is cleared where they still carry it
	@Override
	public final void act (LinkPlanner.ChannelNode node_, ConsoleRouting.Base exec_) {
		int mode = node_.parameter.mode().get();
		ArrayList<LinkPlanner.ChannelNode> list = node_.linked;
		if (mode == 4) {
			for (LinkPlanner.ChannelNode node : list) {
				node.parameter.mode().set(4, exec_);
				// In both branches the index is reset to 0 together with the mode.
				node.parameter.index().set(0, exec_);
			}
		} else {
			for (LinkPlanner.ChannelNode node : list) {
				Binding b = node.parameter;
				if ( (b.mode().get ()).intValue() == 4) {
					b.mode().set(0, exec_);
					b.index().set(0, exec_);
				}
			}
		}
	}
}
