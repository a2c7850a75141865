/*
 * Exposes a backing integer resource slot as a routing source whose level and balance holders
 * start at 0. One listener on the slot and one on the balance holder, both built with the same
 * mapper, link the three values in each direction.
 */
package blob.io;

import blob.pref.ValueHolder;
import blob.routing13.LevelSource;
import blob.routing13.SlotUpdater;
import blob.routing13.ValueCombiner;
import blob.routing13.ValueMapper;
import blob.binding7.Slot;

/**
 * Routing port backed by a resource.
 */
public final class ChannelPort extends LevelSource {

    /**
     * Backing resource slot.
     */
    public final Slot<Integer> control;

    public ChannelPort(String string, Slot<Integer> slot, ValueMapper map) {
        super(new ValueHolder(0), new ValueHolder(0), string);
        this.control = slot;
        Slot<Integer> ref1 = this.level;
        Slot ref2 = this.balance;
        slot.addListener(new SlotUpdater(map, ref1, ref2));
        ref2.addListener(new ValueCombiner(map, ref1, ref2, slot));
    }
}
