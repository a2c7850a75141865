/*
 * Wraps a LayerHost and returns its own adapters in place of the host's bindings, so one view can
 * pin a layer, force enabled and level values, or shift offsets without touching the host.
 * BoolAdapter and IntAdapter pass the host's value through while their int value is -3 and replace
 * it otherwise. selectLayer retargets the layer index binding, after which getActiveLayer and the
 * value-applying methods follow that selection. Channel and offset limits fall back to settings or
 * host while channel is -1.
 */
package blob.layer3;

import blob.binding4.ToggleProperty;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class ChannelSpillController extends blob.gainmix.ViewModelWrapper {

    public final blob.upgrade.MigrationStep settings;
    public final BoolAdapter enabledBinding;
    public final ToggleProperty combinedBinding;
    public final IndexMapper layerBinding;
    public final IntAdapter levelBinding;
    public final OffsetAdapter offsetBinding;
    /**
     * selected and channel use -1 as not set; mode starts at -3 and is copied into both adapters
     * so they begin as pass-through.
     */
    public int selected;
    public int channel;
    public int mode;

    public ChannelSpillController(LayerHost spill, AppSettings settings) {
        super(spill);
        this.mode = -3;
        this.channel = -1;
        this.selected = -1;
        this.settings = settings;
        this.layerBinding = new IndexMapper(spill);
        Slot<Boolean> spilldata = spill.getEnabledBinding();
        this.enabledBinding = new BoolAdapter(spilldata);
        this.levelBinding = new IntAdapter(spill.getLevelBinding());
        this.offsetBinding = new OffsetAdapter(spill.getSpillBinding());
        this.combinedBinding = new ToggleProperty(levelBinding, enabledBinding);
        int mode = this.mode;
        this.mode = mode;
        this.enabledBinding.value = mode;
        this.enabledBinding.notifyChanged(this.enabledBinding);
        this.levelBinding.value = mode;
        this.levelBinding.notifyChanged(this.levelBinding);
    }

    /**
     * With no layer selected, values go to the wrapped behaviour; otherwise the delta is cast to a
     * Callback and handed to selectNextEnabled together with layerBinding.
     */
    @Override
    public final void applyValue(Object delta) {
        if (selected == -1) {
            super.applyValue(delta);
        } else {
            blob.fxpanel.EffectDispatcher.selectNextEnabled(this, layerBinding, (blob.binding7.Callback) delta);
        }
    }

    /**
     * 200 is replaced by the active layer's item count before the host limits it, e.g. a layer of
     * 12 items passes 12.
     */
    @Override
    public final int limitChannels(int requested) {
        int adjusted;
        if (requested == 200) {
            adjusted = getActiveLayer().getCount();
        } else {
            adjusted = requested;
        }
        return ((LayerHost) delegate).limitChannels(adjusted);
    }

    @Override
    public final Slot<Integer> getSpillBinding() {
        return offsetBinding;
    }

    @Override
    public final void applyMixValue(Object value) {
        if (selected == -1) {
            super.applyMixValue(value);
        } else {
            blob.fxpanel.EffectDispatcher.selectPreviousEnabled(this, layerBinding, (blob.binding7.Callback) value);
        }
    }

    /**
     * Swaps layerBinding's source for the host's binding of layerIndex. The old source is
     * unregistered first; the new one is only registered and announced when someone listens, so an
     * unobserved mapper stays detached.
     */
    public final void selectLayer(int layerIndex) {
        selected = layerIndex;
        Slot<Integer> binding = ((LayerHost) delegate).getOffsetBinding(layerIndex);
        blob.wing.ForwardingSource map = layerBinding;
        map.unregister();
        map.source = binding;
        if (!map.listeners.isEmpty()) {
            map.register();
            map.notifyChanged(map);
        }
    }

    @Override
    public final Slot<Integer> getLevelBinding() {
        return levelBinding;
    }

    /**
     * channel -1 uses the settings' default channels per layer, still passed through
     * limitChannels, so a default of 200 becomes the active layer's count.
     */
    @Override
    public final int getChannelLimit() {
        int channelIndex = this.channel;
        if (channelIndex == -1) {
            return limitChannels(((AppSettings) settings).getDefaultChannelsPerLayer());
        }
        return limitChannels(channelIndex);
    }

    @Override
    public final Slot<Boolean> getEnabledBinding() {
        return enabledBinding;
    }

    @Override
    public final Slot<Integer> getGainBinding() {
        return combinedBinding;
    }

    @Override
    public final Slot<Integer> getIndexBinding() {
        return layerBinding;
    }

    /**
     * channel -1 uses the host's own offset limit; otherwise the host's offset for that channel
     * index.
     */
    @Override
    public final int getOffsetLimit() {
        int channelIndex = this.channel;
        LayerHost spill = (LayerHost) this.delegate;
        if (channelIndex == -1) {
            return spill.getOffsetLimit();
        }
        return spill.getOffset(channelIndex);
    }

    @Override
    public final Layer getActiveLayer() {
        int idx = ((Integer) layerBinding.get()).intValue();
        return ((LayerHost) delegate).getLayer(idx);
    }

    /**
     * Forwards every write to the wrapped slot, with update forwarded as a plain set. value is
     * read by subclasses to override reads.
     */
    public static class BindingWrapper<T> extends blob.wing.ForwardingSource<T, T> {

        public int value;

        public BindingWrapper(Slot<T> delegate) {
            super(delegate);
        }

        @Override
        public final void set(T value, Object origin) {
            source.set(value, origin);
        }

        @Override
        public final void transfer(T value, Object extra, Slot<T> delegate) {
            source.transfer(value, extra, delegate);
        }

        @Override
        public final void update(T event, Object origin) {
            source.set(event, origin);
        }
    }

    public static final class BoolAdapter extends BindingWrapper<Boolean> {

        public BoolAdapter(Slot<Boolean> delegate) {
            super(delegate);
        }

        /**
         * value -3 passes the host's flag through; otherwise -1 reads as false and any other
         * value, e.g. 4, as true.
         */
        @Override
        public final Boolean get() {
            Boolean spillEnabled;
            int moduleIndex = value;
            if (moduleIndex == -3) {
                spillEnabled = source.get();
            } else {
                spillEnabled = (moduleIndex != -1);
            }
            return spillEnabled;
        }
    }

    public static final class IntAdapter extends BindingWrapper<Integer> {

        public IntAdapter(Slot<Integer> delegate) {
            super(delegate);
        }

        /**
         * value -3 reads the host; any other value is returned itself, e.g. 7 reads as 7.
         */
        @Override
        public final Integer get() {
            int delta = value;
            if (delta == -3) return source.get();
            return Integer.valueOf(delta);
        }
    }

    public static final class OffsetAdapter extends blob.wing.ForwardingSource {

        public int offset;

        public OffsetAdapter(Slot delegate) {
            super(delegate);
        }

        /**
         * Adds offset when reading and subtracts it when writing: with offset 8, a source value of
         * 2 reads as 10 and writing 10 stores 2.
         */
        @Override
        public final Object fromSource(Object value) {
            int selectedIndex = ((Integer) value).intValue();
            return Integer.valueOf(selectedIndex + offset);
        }

        @Override
        public final Object toSource(Object v) {
            int y = ((Integer) v).intValue();
            return Integer.valueOf(y - offset);
        }
    }

    public static final class IndexMapper extends blob.wing.WingChannel {

        public final LayerHost layers;
        public int delta;

        public IndexMapper(LayerHost layers) {
            super(0, layers.getIndexBinding());
            this.layers = layers;
        }

        /**
         * Ignores the passed value and reads the source directly. Negative values pass unchanged;
         * others get delta added and must stay below getMaxChannels, else 0 is returned, e.g. 3 +
         * 2 with a maximum of 4 gives 0.
         */
        @Override
        public final Object fromSource(Object value) {
            int v = ((Integer) source.get()).intValue();
            if (v < 0) {
                return Integer.valueOf(v);
            }
            v += delta;
            if (v >= 0) {
                LayerHost layers = this.layers;
                if (v < layers.getMaxChannels()) {
                    return Integer.valueOf(v);
                }
            }
            return Integer.valueOf(0);
        }
    }
}
