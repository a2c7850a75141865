package blob.layouts2;

import blob.dlive.DliveConsole;
import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import java.util.HashMap;

/**
 * Moves every PageTable offset up by a further fixed step. For example, the send offset becomes
 * the DynamicLayout value + 0x2630 + 0x400.
 */
public class ExtendedPageTable extends PageTable {
    @Override
    public int computeOffset(int base) {
        HashMap targets = new HashMap();
        targets.put(host.matrixBus.id, 0x6680);
        if (block.mode == 5)targets.put(null, 0x2680);
        return resolveAddress(base, targets);
    }

    @Override
    public final String getLabel(int index) {
        Bus bus = ((DliveConsole)host).master;
        // The cast needs host to be a DliveConsole on every model. On model 5, getClass() also
        // throws NullPointerException early when that bus is null. Its result is not used.
        if (block.mode == 5) bus.getClass();
        return super.getLabel(index);
    }

    @Override
    public final int getSendOffset(int index) {
        return super.getSendOffset(index) + 0x400;
    }

    @Override
    public final String getAltLabel(int index) {
        Bus bus = ((DliveConsole)host).master;
        if (block.mode == 5) bus.getClass();
        return super.getAltLabel(index);
    }

    @Override
    public final int getBaseOffset() {
        return super.getBaseOffset() + 0x400;
    }

    @Override
    public int getCountOffset() {
        // Left non-final because HighPageTable replaces it outright rather than adding 0x400.
        return super.getCountOffset() + 0x400;
    }

    @Override
    public final int getLevelOffset(int unit) {
        // The level shift here is 0x680, not the 0x400 used by the other offsets.
        return super.getLevelOffset(unit) + 0x680;
    }

    @Override
    public final String getNameLabel(int index) {
        Bus bus = ((DliveConsole)host).master;
        if (block.mode == 5) bus.getClass();
        return super.getNameLabel(index);
    }

    @Override
    public final String getShortLabel(int index) {
        Bus bus = ((DliveConsole)host).master;
        if (block.mode == 5) bus.getClass();
        return super.getShortLabel(index);
    }

    @Override
    public final int getEqOffset(int index) {
        return super.getEqOffset(index) + 0x400;
    }

    public ExtendedPageTable(EffectBase fx, Bus b2, int space) {
        super(fx, b2, space);
    }
}
