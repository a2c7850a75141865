/*
 * An AhnetProtocol with request id 4195 and response id 4196. Its sendPayload wraps the data in a
 * message action for this label with method 4199 and dispatches it under "s".
 */
package blob.ahnetrequests;

import blob.ahnet.AhnetProtocol;
import blob.dungeon.state.DungeonStateView;
import blob.dispatch2.Registry;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public class MethodRequest extends AhnetProtocol {
    public MethodRequest(DungeonStateView dungeonState) {
        super(dungeonState);
    }

    @Override
    public int getResponseId() {
        return 4196;
    }

    @Override
    public int getRequestId() {
        return 4195;
    }

    @Override
    public void sendPayload(byte[] data, Registry registry) {
        var action = new AhnetSendMessageAction();
        action.objectName = this.label;
        // The send method number 4199 is separate from the request and response ids returned
        // above.
        action.method = 4199;
        action.payload = data;
        registry.dispatch(action, "s");
    }
}
