/*
 * Splits one integer setting across two sources: a mode value, which the superclass forwards
 * through toSource and fromSource, and an integer value slot holding the shifted setting. Writing
 * 20 to 99 stores the value plus 63012844 and maps to mode 2; writing 100 or more stores it plus
 * 69205916 and maps to mode 3; 0 and 1 become modes 0 and 1. register adds this binding as a
 * listener on the value slot after the superclass registration, and unregister removes it.
 */
package blob.mapping;

import blob.param4.Parameter2;
import blob.dynamics2.SidechainRouter;
import blob.bindings3.IndexedChoice;
import blob.wing.ForwardingSource;
import blob.binding7.Slot;

/**
 * Normalized mapping binding.
 * Values from 20 and from 100 are carried into the value source with a fixed offset.
 */
public final class IntegerMappingBinding extends ForwardingSource {
    public final Slot<Integer> valueSource;
    public final SidechainRouter mapper;

    public IntegerMappingBinding(final IndexedChoice modeSpecSource, final Slot src, final SidechainRouter p) {
        super(modeSpecSource);
        valueSource = src;
        mapper = p;
    }

    @Override
    public final void set(final Object newValue, final Object stack) {
        final Integer val = (Integer) newValue;
        super.set(val, stack);
        // Example: 20 is stored as 20 - (20 - 63012864) = 63012864 and 99 as 63012943; values 2 to
        // 19 and negatives write nothing to the value slot.
        if (val >= 20 && val < (20 + 80))
            valueSource.set(val - (20 - 63012864), stack);
        if (val >= (20 + 80))
            valueSource.set(val - ((20 + 80) - 69206016), stack);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void register() {
        super.register();
        valueSource.addListener(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Object fromSource(final Object newValue) {
        final Integer newi = (Integer) newValue;
        final int mode = (Integer) source.get();
        final int vs = valueSource.get();
        switch (mode) {
            case 1:
                return 1;
            case 2:
                // Inverts the write in set: 63012864 - 63012844 gives back 20, and mode 3 likewise
                // turns 69206016 back into 100; mode 1 reads 1 and any other mode 0.
                return vs - 63012844;
            case 3:
                return vs - 69205916;
        }
        return 0;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Object toSource(final Object lb) {
        final Integer beat = (Integer) lb;
        if (beat == 0)
            return 0;
        if (beat == 1)
            return 1;
        if (beat >= 20 && beat < (20 + 80))
            return 2;
        if (beat >= (20 + 80))
            return 3;
        return 0;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void unregister() {
        super.unregister();
        valueSource.removeListener(this);
    }

    /**
     * Runtime access to the param curve info.
     */
    @Override
    public final Parameter2 getParameter() {
        return mapper.getLabel();
    }
}
