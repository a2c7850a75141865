/*
 * Returns ack code 4107 and sends a payload by wrapping it in an AhnetSendMessageAction with
 * method 4106, named by the inherited label field, then dispatching it through the given registry.
 */
package blob.allenheath;

import blob.codes.ChannelBaseCodes;
import blob.dispatch2.Registry;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public final class SendingCommand extends ChannelBaseCodes {
	@Override
	public final int getAckCode() {
		return 4107;
	}

	@Override
	public final void sendPayload(byte[] payload, Registry dispatcher) {
		AhnetSendMessageAction action = new AhnetSendMessageAction();
		action.objectName = this.label;
		action.method = 4106;
		action.payload = payload;
		dispatcher.dispatch(action, "s");
	}
}
