package blob.routing13;

import blob.channel.ParamFactory;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

/**
 * Two integer slots and a label. Second may be null, as IntBinding's checks allow.
 */
public interface Binding {
    IndexPair range();

    Slot<Integer> secondSlot();

    Slot<Integer> firstSlot();

    String label();

    // Callers read the two slots under these names too: the group (or selection) slot first, the
    // index (or source) slot second, as BindingTable.find and the routing pages use them.

    default Slot<Integer> primaryControl() {
        return firstSlot();
    }

    default Slot<Integer> secondaryControl() {
        return secondSlot();
    }

    default Slot<Integer> primaryTarget() {
        return firstSlot();
    }

    default Slot<Integer> secondaryTarget() {
        return secondSlot();
    }

    default Slot<Integer> sourceGroup() {
        return firstSlot();
    }

    default Slot<Integer> sourceChannel() {
        return secondSlot();
    }

    default Slot<Integer> source() {
        return secondSlot();
    }

    // The link planner reads the same two slots as enabled/pan, and the reset action as mode/index.

    default Slot<Integer> getEnabled() {
        return firstSlot();
    }

    default Slot<Integer> getPan() {
        return secondSlot();
    }

    default Slot<Integer> mode() {
        return firstSlot();
    }

    default Slot<Integer> index() {
        return secondSlot();
    }

    /**
     * Holder with final slot references. The slots themselves stay mutable.
     */
    class Standard<T extends Slot<Integer>> implements Binding {
        public final T first;
        public final T second;
        public final String label;

        public Standard(T first, T second, String label) {
            this.first = first;
            this.second = second;
            this.label = label;
        }

        @Override
        public final IndexPair range() {
            return ParamFactory.toRange(Standard.this);
        }

        @Override
        public final Slot<Integer> secondSlot() {
            return this.second;
        }

        @Override
        public final Slot<Integer> firstSlot() {
            return this.first;
        }

        @Override
        public final String label() {
            return this.label;
        }
    }

    /**
     * The console channel something is assigned to: target is the channel group and channel the
     * index within it. -1 in either means not assigned.
     */
    class Assignment {
        public final ValueHolder<Integer> target = new ValueHolder<>(-1);
        public final ValueHolder<Integer> channel = new ValueHolder<>(-1);
    }
}
