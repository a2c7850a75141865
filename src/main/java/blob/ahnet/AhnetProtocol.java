/*
 * Supplies this protocol's addressing constants, a fixed offset plus request and response IDs, and
 * sends a byte payload by wrapping it in an AhnetSendMessageAction dispatched through a Registry.
 */
package blob.ahnet;

import blob.dispatch2.Registry;
import blob.dungeon.state.DungeonStateView;
import blob.mixaddr.BaseAddresses;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

public class AhnetProtocol extends BaseAddresses {

    @Override
    public final int getFixedOffset() {
        return 0x1000;
    }
    
    public int getResponseId() {
        return 0x1094;
    }
    
    public int getRequestId() {
        return 0x1093;
    }

    public void sendPayload(byte[] payload, Registry registry) {
        // objectName comes from the inherited label field, so the payload is addressed to whatever
        // label this instance holds when the call is made.
        AhnetSendMessageAction action = new AhnetSendMessageAction();
        action.objectName = label;
        action.method = 10;
        action.payload = payload;
        registry.dispatch(action,"s");
    }

    public AhnetProtocol(DungeonStateView dungeonState) {
        super(dungeonState);
    }

}
