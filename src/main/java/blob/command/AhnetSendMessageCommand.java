/*
 * A method request with fixed request id 0x10DB and response id 0x10DC. Its payload is sent by
 * wrapping it in an AhnetSendMessageAction, which is addressed by the inherited label, uses method
 * 0xa, and is dispatched through the registry under the key "s".
 */
package blob.command;

import blob.dispatch2.Registry;
import blob.ahnetrequests.MethodRequest;
import blob.dungeon.state.DungeonStateView;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public class AhnetSendMessageCommand extends MethodRequest {
    public AhnetSendMessageCommand(DungeonStateView snapshot) {
        super(snapshot);
    }

    @Override
    public final int getResponseId() {
        return 0x10DC;
    }

    @Override
    public final int getRequestId() {
        return 0x10DB;
    }

    @Override
    public void sendPayload(byte[] payload, Registry registry) {
        AhnetSendMessageAction action = new AhnetSendMessageAction();
        action.objectName = label;
        action.method = 0xa;
        action.payload = payload;
        registry.dispatch(action, "s");
    }
}
