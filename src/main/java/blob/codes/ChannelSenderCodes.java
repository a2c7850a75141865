/*
 * Channel codes that send. sendPayload wraps the bytes in an Ahnet send-message action addressed
 * to the source's label with method 10, and dispatches it through the given Registry under "s".
 * The acknowledge code becomes 0x100B instead of 0x100D.
 */
package blob.codes;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

import blob.dispatch2.Registry;
import blob.dungeon.state.DungeonStateView;

public final class ChannelSenderCodes extends ChannelBaseCodes {

	public final DungeonStateView source;
	
	public ChannelSenderCodes(DungeonStateView source) { this.source = source; }
	
	@Override public final int getAckCode() { return 0x100B; }
	
	@Override public final void sendPayload(byte[] data, Registry sender) {

		var action = new AhnetSendMessageAction();
		
		action.objectName = source.getLabel();
		action.method = 10;
		action.payload = data;
		
		sender.dispatch(action, "s");
	}
}
