package blob.routing;

import blob.binding7.Callback;
import blob.pincode.ByteStream;
import blob.routing13.ConsoleRouting;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;

/**
 * Keeps the bindings of one group (an output list) in step with the cells of a SizedBuffer,
 * starting offset bytes into it: one codec cell per item, in item order.
 */
public final class ListSync<T> implements Callback<byte[]> {
    public final SizedBuffer block;
    public final SignalGroup<LevelSource> group;
    public final ConsoleRouting routing;
    public final RouteCodec codec;
    public int offset;

    public ListSync(SizedBuffer block, SignalGroup<LevelSource> group, ConsoleRouting routing, RouteCodec codec) {
        this.block = block;
        this.group = group;
        this.routing = routing;
        this.codec = codec;
        block.addListener(this);
        Callback<Integer> itemListener = new ItemListener();
        for (LevelSource item : group.items) {
            if (item.level != null) {
                item.level.addListener(itemListener);
            }
            item.balance.addListener(itemListener);
        }
    }

    /**
     * Reads the cells from the block into the items, unless this sync sent the block itself.
     */
    @Override
    public final void onValueChanged(byte[] data, Object origin) {
        if (origin == this) {
            return;
        }
        ByteStream stream = new ByteStream(data);
        stream.readPos = offset;
        for (LevelSource item : group.items) {
            // A block shorter than the group leaves the remaining items as they are.
            if (stream.readPos + codec.getSize() > data.length) {
                break;
            }
            var cell = codec.read(stream);
            if (item.level != null) {
                item.level.set(cell.first, this);
            }
            item.balance.set(cell.second, this);
        }
        routing.refreshAll();
    }

    /**
     * Writes every item's cell into a copy of the block at offset and sends it. Bytes before offset
     * and after the group are kept.
     */
    public final void flush() {
        byte[] data = block.get().clone();
        ByteStream stream = new ByteStream(data);
        stream.writePos = offset;
        for (LevelSource item : group.items) {
            if (stream.writePos + codec.getSize() > data.length) {
                break;
            }
            codec.write(stream, item);
        }
        block.transfer(data, this, block);
    }

    /**
     * A change made in the app (with an origin other than this sync) is sent to the console.
     */
    public final class ItemListener implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer value, Object origin) {
            if (origin == null || origin == ListSync.this) {
                return;
            }
            flush();
        }
    }
}
