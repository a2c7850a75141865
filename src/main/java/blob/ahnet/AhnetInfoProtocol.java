/*
 * Exposes three strings from the wrapped dungeon state, each read through the inherited getString
 * at a fixed numeric key.
 */
package blob.ahnet;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public class AhnetInfoProtocol extends DungeonState {

    public String getLabel2() {
        return getString(260);
    }

    public String getVersion() {
        return getString(4108);
    }
    
    public String getName() {
        return getString(4096);
    }

    public AhnetInfoProtocol(DungeonStateView dungeonState) {
        super(dungeonState);
    }

}
