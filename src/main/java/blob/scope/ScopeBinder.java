package blob.scope;

import blob.binding7.Slot;
import blob.pref.ValueHolder;

/**
 * The scope bitmask of a copy, a paste or a preset list: bit n stands for the part with id n.
 * It starts at the mask kept in its setting and keeps every new mask there, so the next dialog
 * opens with the same choice.
 */
public final class ScopeBinder extends ValueHolder<Integer> {
    /** The setting that outlives the dialog; its count is the kept mask. */
    public final Setting source;
    /** Set by the callers that apply the kept mask again before a dialog opens. */
    public boolean reset;

    public ScopeBinder(Setting source) {
        super(source.count);
        this.source = source;
    }

    @Override
    public void transfer(Integer value, Object origin, Slot<Integer> from) {
        super.transfer(value, origin, from);
        source.count = value;
    }

    /** A kept scope mask; -1, every bit, until a first choice is made. */
    public static final class Setting {
        public int count = -1;
    }
}
