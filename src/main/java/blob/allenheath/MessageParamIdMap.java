/*
 * Adds a parameter set and outbound messaging to ParamIdMap and replaces its set, min and limit
 * codes; sendMessage wraps a payload in an AhnetSendMessageAction named by the set's label and
 * dispatches it.
 */
package blob.allenheath;

import blob.dispatch2.Registry;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public class MessageParamIdMap extends ParamIdMap {
	public final DefaultParamSet paramSet;

	@Override
	public int getSetCode() {
		return 4134;
	}

	@Override
	public int getMinCode() {
		return 4135;
	}

	@Override
	public int getLimitCode() {
		return 4133;
	}

	@Override
	public final void sendMessage(byte[] payload, Registry dispatcher) {
		AhnetSendMessageAction action = new AhnetSendMessageAction();
		action.objectName = this.paramSet.getLabel();
		// Method 4096 is fixed here; SendingCommand sends with 4106.
		action.method = 4096;
		action.payload = payload;
		dispatcher.dispatch(action, "s");
	}

	public MessageParamIdMap(DefaultParamSet paramSet) {
		this.paramSet = paramSet;
	}
}
