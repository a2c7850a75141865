/*
 * Narrows MethodRequest to request id 4194 and response id 4195, so its response id equals the
 * parent's request id. Payloads go out with method 4197 instead of 4199.
 */
package blob.ahnetrequests;

import blob.dungeon.state.DungeonStateView;
import blob.dispatch2.Registry;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public final class MethodRequestVariant extends MethodRequest {
    public MethodRequestVariant(DungeonStateView dungeonState) {
        super(dungeonState);
    }

    @Override
    public final int getResponseId() {
        return 4195;
    }

    @Override
    public final int getRequestId() {
        return 4194;
    }

    /**
     * Dispatches the same way as the parent; only the method number differs.
     */
    @Override
    public final void sendPayload(byte[] data, Registry registry) {
        var action = new AhnetSendMessageAction();
        action.objectName = this.label;
        action.method = 4197;
        action.payload = data;
        registry.dispatch(action, "s");
    }
}
