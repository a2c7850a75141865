/*
 * Sends a payload as an AhnetSendMessageAction addressed to this command's label, with fixed
 * method number 4319, and dispatches it through the given Registry under the key "s".
 */
package blob.ahnetrequests;

import blob.dungeon.state.DungeonStateView;
import blob.command.AhnetSendMessageCommand;
import blob.dispatch2.Registry;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public final class GeneralRequest extends AhnetSendMessageCommand {
    public GeneralRequest(DungeonStateView dungeonState) {
        super(dungeonState);
    }

    @Override
    public final void sendPayload(byte[] data, Registry registry) {
        var action = new AhnetSendMessageAction();
        action.objectName = this.label;
        action.method = 4319;
        action.payload = data;
        registry.dispatch(action, "s");
    }
}
