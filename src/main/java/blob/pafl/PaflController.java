/*
 * Keeps two integer cells for a talkback setting. readBlock decodes a data block through the route
 * codec into a pair and stores its first and second values in their holders. onCellUpdate writes a
 * binding back to the stream through the codec. The settings source built in the constructor reads
 * both holders, and getSettings wraps it with the owner in an unchained clip.
 */
package blob.pafl;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.zr.Talkback;
import blob.pincode.ByteStream;
import blob.routing.BlockBinder;
import blob.routing.RouteCodec;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.clip.TrackClip;
import blob.e4.Pair2;
import blob.pref.ValueHolder;

public class PaflController extends Talkback implements BlockBinder.BlockReader, BlockBinder.CellListener {
    public final ValueHolder secondValue;
    public final MixerBase<?> owner;
    public final ValueHolder firstValue;

    public PaflController(MixerBase<?> owner) {
        this.secondValue = new ValueHolder(0);
        this.firstValue = new ValueHolder(0);
        this.owner = owner;
        this.settings = new ValueSourceFactory(secondValue, firstValue, "");
    }

    @Override
    public final void onCellUpdate(ByteStream stream, Binding binding, ProcessorModule module, RouteCodec terminal) {
        terminal.write(stream, binding);
    }

    @Override
    public final blob.values.ValueHolder getSettings() {
        TrackClip clip = new TrackClip(owner, settings);
        clip.nextClip = null;
        return clip;
    }

    @Override
    public final void readBlock(BlockBinder source, byte[] data, RouteCodec terminal) {
        // Both cells are cast to Integer, so a codec returning another type throws
        // ClassCastException here.
        Pair2 cells = terminal.read(new ByteStream(data));
        Integer first = (Integer) cells.first;
        Integer second = (Integer) cells.second;
        firstValue.set(first, null);
        secondValue.set(second, null);
    }
}
