package blob.routing;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pincode.ByteStream;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;
import blob.routing13.LevelSource;

import java.util.List;

/**
 * Keeps one routing binding per channel of a bus (the insert node at index offset) in step with a
 * block of routing cells in a SizedBuffer. A block from the console goes to the reader, which
 * hands each cell to setPosition; a change on a bound channel rewrites the whole block through the
 * cell listener, one cell per channel, and sends it.
 */
public final class BlockBinder implements Callback<byte[]> {

    /**
     * Parses a block of routing cells and calls setPosition on the binder for each channel.
     */
    public interface BlockReader {
        void readBlock(BlockBinder binder, byte[] data, RouteCodec codec);
    }

    /**
     * Writes the cell (or cells) of one binding into the stream.
     */
    public interface CellListener {
        void onCellUpdate(ByteStream stream, Binding binding, ProcessorModule module, RouteCodec codec);
    }

    public final SizedBuffer block;
    public final int offset;
    public final BlockReader reader;
    public final CellListener listener;
    public final RouteCodec codec;
    public MixerBase<?> mixer;
    public Bus bus;
    public ConsoleRouting routing;

    // The fifth argument is passed by every caller but nothing here depends on it.
    public BlockBinder(SizedBuffer block, int offset, BlockReader reader, CellListener listener, boolean unused,
                       RouteCodec codec) {
        this.block = block;
        this.offset = offset;
        this.reader = reader;
        this.listener = listener;
        this.codec = codec;
        block.addListener(this);
    }

    /**
     * Copies the routing of one binding to another, with the second (source index) value moved on
     * by step: a stereo partner takes the next source.
     */
    public static void copyMeta(Binding from, Binding to, int step, Object origin) {
        Slot<Integer> first = to.firstSlot();
        if (first != null && from.firstSlot() != null) {
            first.set(from.firstSlot().get(), origin);
        }
        to.secondSlot().set(from.secondSlot().get() + step, origin);
    }

    /**
     * Binds the channels of bus: a change of their routing rewrites the block, and a block read
     * from the console refreshes routing.
     */
    public final void bind(MixerBase<?> mixer, Bus bus, ConsoleRouting routing) {
        this.mixer = mixer;
        this.bus = bus;
        this.routing = routing;
        for (ProcessorModule module : channels()) {
            LevelSource node = bindingOf(module);
            if (node == null) {
                continue;
            }
            Listener l = new Listener(node);
            if (node.level != null) {
                node.level.addListener(l);
            }
            node.balance.addListener(l);
        }
    }

    /**
     * The module's binding: the node of its insert at offset, or null for a channel with no insert
     * there (a GLD strip builds none), which is skipped and keeps its values, as Track skips it.
     */
    private LevelSource bindingOf(ProcessorModule module) {
        return offset < module.inserts.length && module.inserts[offset] != null ? module.inserts[offset].insertNode : null;
    }

    private List<ProcessorModule> channels() {
        return (List<ProcessorModule>) MixerBase.channelsInRange(bus, mixer.channels);
    }

    /**
     * Sets the routing of the module's binding from one cell: first to the group, second to the
     * source index.
     */
    public final void setPosition(int first, int second, ProcessorModule module) {
        LevelSource node = bindingOf(module);
        if (node == null) {
            return;
        }
        if (node.level != null) {
            node.level.set(first, this);
        }
        node.balance.set(second, this);
    }

    public final ByteStream newWriter() {
        return new ByteStream(block.size);
    }

    /**
     * Writes every bound channel's cell in channel order and sends the block.
     */
    public final void flush() {
        ByteStream writer = newWriter();
        for (ProcessorModule module : channels()) {
            LevelSource node = bindingOf(module);
            if (node != null) {
                listener.onCellUpdate(writer, node, module, codec);
            }
        }
        block.transfer(writer.data, this, block);
    }

    /**
     * A block that this binder did not send itself is read back into the bindings.
     */
    @Override
    public final void onValueChanged(byte[] data, Object origin) {
        if (origin == this) {
            return;
        }
        reader.readBlock(this, data, codec);
        if (routing != null) {
            routing.refreshAll();
        }
    }

    /**
     * Rewrites the block when the binding changes, unless the change came from this binder or
     * carries no origin (a value read from the console). A
     * binder bound to no bus writes the one binding it was made for.
     */
    public final class Listener implements Callback {
        public final Binding binding;

        public Listener(Binding binding) {
            this.binding = binding;
        }

        @Override
        public final void onValueChanged(Object value, Object origin) {
            if (origin == null || origin == BlockBinder.this) {
                return;
            }
            if (bus != null) {
                flush();
                return;
            }
            ByteStream writer = newWriter();
            listener.onCellUpdate(writer, binding, null, codec);
            block.transfer(writer.data, BlockBinder.this, block);
        }
    }
}
