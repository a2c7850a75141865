package blob.mapping;

import blob.wing.ForwardingSource;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Forwards a boolean source that only applies while the mode value is 2;
 * in any other mode it reads as true.
 */
public final class ModeBinding extends ForwardingSource {
    /**
     * Acts as listener to keep track of mapping mode.
     */
    public final ModeListener listener = new ModeListener();
    /**
     * The mode value this binding depends on.
     */
    public final Slot<Integer> modeValue;

    public ModeBinding(final Slot<Boolean> source, final Slot<Integer> modeValue) {
        super(source);
        this.modeValue = modeValue;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void register() {
        super.register();
        // The mode listener is added after the forwarded source registers and removed after it
        // unregisters.
        modeValue.addListener(listener);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Object fromSource(final Object newValue) {
        return (Boolean) newValue;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Object toSource(final Object lb) {
        return (Boolean) lb;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void unregister() {
        super.unregister();
        modeValue.removeListener(listener);
    }

    @Override
    public final Boolean get() {
        // Reads true whenever the mode is not 2; only in mode 2 does the forwarded source value
        // show through.
        return Integer.valueOf(2).intValue() != modeValue.get() || (Boolean) super.get();
    }

    /**
     * Listens to mapping mode changes.
     */
    public final class ModeListener implements Callback {
        /**
         * A mode change can flip get() without the source changing, so listeners are told again
         * with the same origin.
         */
        @Override
        public final void onValueChanged(final Object newValue, final Object srcChannel) {
            final Integer newv = (Integer) newValue;
            final Boolean sv = ModeBinding.this.get();
            ModeBinding.this.notifyChanged(srcChannel);
        }
    }
}
