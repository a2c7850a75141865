/*
 * Holds codecs that move parameter values to and from byte arrays, one byte per item. BindingList
 * writes each ChannelSend's value clamped to a signed byte, or 0 when its supplier yields null,
 * and reads bytes back into the sends. Its suppliers either look the send up on a processor module
 * at each call or return a fixed send. FloatArrayParam does the same for the array in a float[]
 * slot and notifies the slot after reading.
 */
package blob.proxy;

import blob.send.ChannelSend;
import blob.bytes.Int24Buffer;
import blob.fxpanel.EffectDispatcher;
import blob.mixer.ModuleFactory;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.util2.Supplier;
import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class ModulationBank {
    public static final ChannelSend DEFAULT_SCALE = new ChannelSend();

    public final ArrayList entries = new ArrayList();
    public final EffectDispatcher floatBuffer = new EffectDispatcher(10);
    public final ParamFactory intBuffer = new ParamFactory(10);
    public final ModuleFactory shortBuffer = new ModuleFactory(11);
    public final SourceFactory choiceBuffer = new SourceFactory(13);

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class BindingList extends ValueCodec {
        public final ArrayList items = new ArrayList();

        @Override
        public final void writeBytes(Int24Buffer buffer) {
            ArrayList list = items;
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object o = list.get(i);
                i++;
                // The supplier is queried on every write, so a SessionBinding follows whatever
                // send its mapper returns at that moment.
                ChannelSend source = (ChannelSend) ((Supplier) o).get();
                if (source == null) {
                    // A missing send still takes one byte, so the items after it keep their byte
                    // positions.
                    buffer.writeByte((byte)0);
                    continue;
                }
                // Example: 200.7 is clamped to 127, and -3.9 is written as -3.
                float value = source.getValue();
                // clamp to the signed byte range
                if (value < -128.0F) value = -128.0F;
                if (value > 127.0F) value = 127.0F;
                // Fractions truncate toward zero.
                buffer.writeByte((byte) (int) value);
            }
        }

        @Override
        public final int size() {
            return items.size();
        }

        @Override
        public final void readBytes(byte[] bytes) {
            // bytes must hold at least one byte per item. A null send skips its byte but still
            // advances i, which keeps positions aligned. Java bytes are signed, so values read
            // back in -128 to 127, the same range writeBytes clamps to.
            int i = 0;
            while (true) {
                ArrayList list = items;
                if (i >= list.size()) break;
                ChannelSend source = (ChannelSend) ((Supplier) list.get(i)).get();
                if (source != null) {
                    source.setValue(bytes[i]);
                }
                i++;
            }
        }

        // The order in which bindings are added fixes each item's byte position.
        public final void addBinding(Supplier<ChannelSend> binding) {
            items.add(binding);
        }
    }

    /**
     * Supplier that resolves its send by applying lookup to source on each get.
     */
    public static final class SessionBinding implements Supplier {
        public final ProcessorModule source;
        public final Supplier.Mapper<ChannelSend, ProcessorModule> lookup;

        public SessionBinding(ProcessorModule source, Supplier.Mapper<ChannelSend, ProcessorModule> lookup) {
            this.source = source;
            this.lookup = lookup;
        }

        @Override
        public final Object get() {
            return lookup.get(source);
        }
    }

    /**
     * Supplier that always returns the send given at construction. If that send is null, it is
     * written as 0.
     */
    public static final class ConstantBinding implements Supplier {
        public final ChannelSend value;

        public ConstantBinding(ChannelSend value) {
            this.value = value;
        }

        @Override
        public final Object get() {
            return value;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class FloatArrayParam extends ValueCodec {
        public final Slot<float[]> parameter;
        public final int length;

        public FloatArrayParam(ValueHolder holder) {
            this.parameter = holder;
            // The length is captured once from the holder's array; writeBytes and readBytes use
            // the length of whatever array the slot holds when they run.
            this.length = ((float[]) holder.value).length;
        }

        @Override
        public final void writeBytes(Int24Buffer buffer) {
            float[] fs = parameter.get();
            int i = 0;
            while (i < fs.length) {
                // Each float is truncated to an int and then only its low 8 bits are kept, so
                // out-of-range values wrap instead of clamping: 200 is written as -56.
                buffer.writeByte((byte) (int) fs[i]);
                i++;
            }
        }

        @Override
        public final int size() {
            return length;
        }

        @Override
        public final void readBytes(byte[] bytes) {
            Slot<float[]> slot = parameter;
            float[] fs = slot.get();
            int i = 0;
            while (i < fs.length) {
                // Writes into the array the slot returned, in place. notifyChanged follows because
                // the slot's array reference itself does not change.
                fs[i] = bytes[i];
                i++;
            }
            slot.notifyChanged(null);
        }
    }

    /**
     * Codec contract: size reports the item count, writeBytes emits one byte per item and
     * readBytes consumes them in the same order.
     */
    public abstract static class ValueCodec {
        public int size;
        public int offset = 0;

        public abstract void writeBytes(Int24Buffer buffer);
        public abstract int size();
        public abstract void readBytes(byte[] bytes);
    }
}
