/*
 * Keeps two adjacent channels' pairing mode consistent. Each control listens to its own integer
 * band value: 0 ("Mono"), 128 (pairs with the next index) or 1 (pairs with the previous index).
 * When that value changes, onValueChanged finds the neighbour through findChannel, writes the
 * opposite value into the neighbour's control (reached through lookup) and posts tasks on the
 * connection's event bus. createPipeline reports which pair of modules the channel belongs to, and
 * accept decides which settings pass the filter.
 */
package blob.channelmode;

import blob.channeleq.LinkedBandBase;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.StereoLinker;
import blob.queue.EventTask;
import blob.mixer18.SurroundMixer;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.e4.Pair2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.remote2.TaggedRunnable;
import blob.tree.TreeNode;
import blob.util2.Supplier;
import blob.wing.ForwardingSource;

/**
 * Band control that keeps a channel's pairing mode in step with its
 * neighbouring channel.
 */
public class ChannelModeControl extends LinkedBandBase implements Callback, SettingFilter {

    public SurroundMixer channelCell;
    /**
     * Neighbour recorded when a value of 1 is handled. A later value of 0 resets this stored
     * neighbour to 0 without calling findChannel again.
     */
    public ProcessorModule activeChannel;
    /**
     * When true, createPipeline pairs strictly by adjacent index. When false, it defers to
     * StereoLinker.
     */
    public final boolean stereo;
    /**
     * Resolves a module to its ChannelModeControl. The builder's ChannelGetter does this by
     * reading the module's link.
     */
    public final Supplier.Mapper<ChannelModeControl, ProcessorModule> lookup;

    public ChannelModeControl(ProcessorModule processorModule, MixerBase<?> mixerBase, boolean z, Supplier.Mapper<ChannelModeControl, ProcessorModule> mapper) {
        super(processorModule, mixerBase);
        this.stereo = z;
        this.lookup = mapper;
    }

    /**
     * Converter that maps a boolean active flag to the configured channel mode
     * value before writing to backing store.
     */
    public static final class ModeConverter extends ForwardingSource {
        /**
         * Mode written for an active flag; the builder passes 128 or 1. With 128, toSource(true)
         * yields 128, toSource(false) yields 0, and fromSource(128) reads back true.
         */
        public final int onValue;

        public ModeConverter(int value, Slot slot) {
            super(slot);
            this.onValue = value;
        }

        /**
         * Reads a numeric backing value as an active flag.
         *
         * @param object numeric backing value
         *
         * @return true unless the value is zero
         */
        @Override
        public final Object fromSource(Object object) {
            boolean bl = (Integer) object != 0;
            return bl;
        }

        /**
         * Writes an active flag as the configured mode value, or zero.
         */
        @Override
        public final Object toSource(Object object) {
            boolean bl = (Boolean) object;
            if (bl) {
                return this.onValue;
            }
            return 0;
        }
    }

    /**
     * Branches on the first argument, not the second. A value of 1 or 128 pushes the opposite
     * value to the neighbour, 0 resets the recorded neighbour, and any other value does nothing.
     */
    @Override
    public final void onValueChanged(Object oldValue, Object newValue) {
        int mode;
        ProcessorModule target;
        MixerBase mixer;
        Slot<Integer> bandSlot;
        mode = (Integer) oldValue;

        mixer = this.module;
        Supplier.Mapper<ChannelModeControl, ProcessorModule> lookup = this.lookup;
        if (mode == 1) {
            // Tag 17 is posted before the lookup, so it is sent even when there is no previous
            // channel.
            mixer.connection.eventBus.post(new TaggedRunnable(17, this));

            // The previous channel, or null at index 0, is stored as activeChannel before the null
            // check, so an earlier neighbour is cleared when none exists.
            this.activeChannel = target = this.findChannel((Integer) oldValue);
            if (target == null) {
                return;
            }

            bandSlot = lookup.get(target).bandValue;
            // Writes only when the neighbour differs, so a neighbour already at 128 gets no
            // further set call.
            if (bandSlot.get() != 128) {
                bandSlot.set(128, null);
            }
        } else if ((Integer) oldValue == 128) {
            target = this.findChannel((Integer) oldValue);
            if (target == null) {
                return;
            }

            // Posts the selection event for the next channel before that channel's value is
            // adjusted.
            this.selectChannel(target);

            bandSlot = lookup.get(target).bandValue;

            // Mirror of the branch above: 128 here means the next channel must hold 1.
            if (bandSlot.get() != 1) {
                bandSlot.set(1, null);
            }
        } else if ((Integer) oldValue == 0) {
            // Read before tag 17 is posted, so the reset below uses the partner recorded by the
            // last value of 1.
            ProcessorModule active = this.activeChannel;
            mixer.connection.eventBus.post(new TaggedRunnable(17, this));
            if (active != null) {
                ChannelModeControl control = lookup.get(active);
                if (control.bandValue.get() != 0) {
                    // Unlike the other writes, this one passes the listener's second argument
                    // instead of null.
                    control.bandValue.set(0, newValue);
                }
            }
        }
    }

    /**
     * With stereo set and index n, the pair is (this, channels[n+1]), or (channels[n-1], this)
     * when n equals the input bus count. For example, count 16 and n 16 gives (channels[15],
     * this). Otherwise StereoLinker.findPair decides.
     */
    @Override
    public final Pair2<ProcessorModule, ProcessorModule> createPipeline() {
        MixerBase mixerBase = this.module;
        boolean bl = this.stereo;
        ProcessorModule processorModule = this.channel;
        if (bl) {
            int n = processorModule.channelState.index;
            ProcessorModule next = n == mixerBase.model.inputBus.count ? null : mixerBase.channels[n + 1];
            if (next == null) {
                return new Pair2<>(mixerBase.channels[--n], processorModule);
            }
            return new Pair2<>(processorModule, next);
        }
        return StereoLinker.findPair(processorModule, mixerBase);
    }

    /**
     * Returns the previous channel for 1 and the next channel for 128. It returns null at either
     * end of the channels array or for any other value; for example, index 0 with 1 gives -1 and
     * so null.
     */
    public final ProcessorModule findChannel(int n) {
        MixerBase mixerBase = this.module;
        ProcessorModule processorModule = this.channel;
        if (n == 1) {
            int previous = processorModule.channelState.index - 1;
            if (previous < 0) {
                return null;
            }
            return mixerBase.channels[previous];
        }
        if (n == 128) {
            n = processorModule.channelState.index + 1;
            ProcessorModule[] processorModuleArray = mixerBase.channels;
            if (n >= processorModuleArray.length) {
                return null;
            }
            return processorModuleArray[n];
        }
        return null;
    }

    /**
     * Admits a setting when its inherited category is 10, 14, 16 or 18, when its key ends with the
     * channel name or stereo pan key name, or when it equals the preamp polarity invert key. Every
     * other setting is rejected.
     */
    @Override
    public boolean accept(String string, TreeNode object) {
        boolean bl = false;
        int category = object.getCategoryInherited();
        if (category == 14) return true;
        if (category == 16) return true;
        if (category == 10) return true;
        if (string.endsWith(((ParamKeys.ChannelKeys) null).NAME.name)) return true;
        if (string.endsWith(((ParamKeys.StereoKeys) null).PAN.name)) return true;
        if (string.equals("preamp.".concat(((ParamKeys.PolarityKeys) null).INVERT.name))) return true;
        if (category == 18) return true;
        return bl;
    }

    /**
     * Posts an EventTask with code 5 on the connection's event bus, carrying this control and the
     * given module.
     */
    public final void selectChannel(ProcessorModule processorModule) {
        this.module.connection.eventBus.post(new EventTask(5, this, processorModule));
    }
}
