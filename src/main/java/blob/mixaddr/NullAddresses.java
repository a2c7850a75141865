/*
 * DungeonState with no behaviour of its own beyond passing its view to the superclass.
 */
package blob.mixaddr;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public final class NullAddresses extends DungeonState {
    public NullAddresses(DungeonStateView external) {
        super(external);
    }
}
